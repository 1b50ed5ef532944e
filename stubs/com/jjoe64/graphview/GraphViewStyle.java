// Stand-in for GraphView 3 (com.jjoe64:graphview 3.x), which no registry serves; written from MyActivity's calls.
package com.jjoe64.graphview;

public class GraphViewStyle {
	public enum GridStyle {
		HORIZONTAL
	}

	GridStyle gridStyle;
	int numVerticalLabels = 5;
	int verticalLabelsWidth = 100;

	public void setGridStyle(GridStyle gridStyle) {
		this.gridStyle = gridStyle;
	}

	public void setNumVerticalLabels(int numVerticalLabels) {
		this.numVerticalLabels = numVerticalLabels;
	}

	public void setVerticalLabelsWidth(int verticalLabelsWidth) {
		this.verticalLabelsWidth = verticalLabelsWidth;
	}
}
