// Stand-in for GraphView 3 (com.jjoe64:graphview 3.x), which no registry serves; written from MyActivity's calls.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub extends View and draws everything itself in onDraw, unlike the library, whose
 * GraphView is a LinearLayout holding separate label and graph child views.
 */
public abstract class GraphView extends View {
	public static class GraphViewData {
		final double valueX, valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	private final String title;
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final GraphViewStyle style = new GraphViewStyle();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean showHorizontalLabels = true;

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
		paint.setTextSize(20);
	}

	protected String formatLabel(double value, boolean isValueX) {
		// This stub returns String.valueOf's plain form, unlike the library, whose default formats
		// with a NumberFormat and picks the fraction digits from the value range.
		return String.valueOf(value);
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	public GraphViewStyle getGraphViewStyle() {
		return style;
	}

	public void setShowHorizontalLabels(boolean show) {
		showHorizontalLabels = show;
		invalidate();
	}

	public void redrawAll() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewData d : s.values) {
				minX = Math.min(minX, d.valueX);
				maxX = Math.max(maxX, d.valueX);
				minY = Math.min(minY, d.valueY);
				maxY = Math.max(maxY, d.valueY);
			}
		}
		if (minX > maxX) {
			return;
		}
		if (minY == maxY) {
			minY -= 1;
			maxY += 1;
		}
		float text = paint.getTextSize();
		float left = style.verticalLabelsWidth, top = title.isEmpty() ? text : 2 * text;
		float bottom = getHeight() - (showHorizontalLabels ? 2 * text : text), width = getWidth() - left;
		paint.setColor(Color.BLACK);
		if (!title.isEmpty()) {
			canvas.drawText(title, left, text, paint);
		}
		int n = Math.max(style.numVerticalLabels, 2);
		for (int i = 0; i < n; i++) {
			float y = top + i * (bottom - top) / (n - 1);
			canvas.drawText(formatLabel(maxY - i * (maxY - minY) / (n - 1), false), 0, y + text / 3, paint);
			if (style.gridStyle == GraphViewStyle.GridStyle.HORIZONTAL) {
				canvas.drawLine(left, y, getWidth(), y, paint);
			}
		}
		if (showHorizontalLabels) {
			canvas.drawText(formatLabel(minX, true), left, getHeight(), paint);
			String last = formatLabel(maxX, true);
			canvas.drawText(last, getWidth() - paint.measureText(last), getHeight(), paint);
		}
		double rangeX = maxX > minX ? maxX - minX : 1;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		for (GraphViewSeries s : series) {
			Path path = new Path();
			for (GraphViewData d : s.values) {
				float x = (float) (left + (d.valueX - minX) / rangeX * width);
				float y = (float) (bottom - (d.valueY - minY) / (maxY - minY) * (bottom - top));
				if (path.isEmpty()) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			paint.setColor(s.getStyle().color);
			canvas.drawPath(path, paint);
		}
		paint.setStyle(Paint.Style.FILL);
	}
}
