// Stand-in for GraphView 3 (com.jjoe64:graphview 3.x), which no registry serves; written from MyActivity's calls.
package com.jjoe64.graphview;

import android.content.Context;

public class LineGraphView extends GraphView {
	public LineGraphView(Context context, String title) {
		super(context, title);
	}
}
