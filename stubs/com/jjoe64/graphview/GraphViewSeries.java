// Stand-in for GraphView 3 (com.jjoe64:graphview 3.x), which no registry serves; written from MyActivity's calls.
package com.jjoe64.graphview;

import com.jjoe64.graphview.GraphView.GraphViewData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GraphViewSeries {
	public static class GraphViewSeriesStyle {
		public int color = 0xff0077cc;
	}

	final List<GraphViewData> values;
	private final GraphViewSeriesStyle style = new GraphViewSeriesStyle();

	public GraphViewSeries(GraphViewData[] values) {
		this.values = new ArrayList<GraphViewData>(Arrays.asList(values));
	}

	public GraphViewSeriesStyle getStyle() {
		return style;
	}

	/** Adds a point; past maxDataCount the oldest ones are dropped. */
	public void appendData(GraphViewData value, boolean scrollToEnd, int maxDataCount) {
		// scrollToEnd is ignored in this stub; in GraphView it scrolls the attached graphs to the
		// newest data.
		values.add(value);
		while (values.size() > maxDataCount) {
			values.remove(0);
		}
	}
}
