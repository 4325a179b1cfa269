/*
 * Custom view that draws a line chart from string arrays passed to setInfo, which stores them and
 * invalidates so the view repaints. onDraw works out every position from the view size and
 * density, then draws the axes, the Y ticks, the X labels and the data polyline, in that order. It
 * returns early when nothing belongs on the X axis or there is no data.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 折线图: Y labels from bottom to top, one X label per point, the points joined by lines.
 */
public class ChartView extends View {

	private String[] xLabel;
	private String[] yLabel;
	private String[] data;
	private String title;
	private Paint paint;
	private float density;

	public ChartView(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * @param xLabel X 轴刻度 (may be null)
	 * @param yLabel Y 轴刻度, from the bottom up; the last one is the top value
	 * @param data the values, on the scale of yLabel (may be null)
	 * @param title 标题
	 */
	public void setInfo(String[] xLabel, String[] yLabel, String[] data,
			String title) {
		this.xLabel = xLabel;
		this.yLabel = yLabel;
		this.data = data;
		this.title = title;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width takes whatever the parent offers. Height asks for 220dp, and resolveSize lets an
		// exact spec, or a smaller at-most spec, win.
		setMeasuredDimension(
				getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (220 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textSize = 12 * density;
		// The dp margins leave room for the Y labels on the left, the title above and the X labels
		// below the plot area.
		float left = 36 * density;
		float top = 24 * density;
		float right = getWidth() - 16 * density;
		float bottom = getHeight() - 24 * density;
		paint.setTextSize(textSize);
		paint.setStrokeWidth(density);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF7D7D7D);

		if (title != null && title.length() > 0) {
			canvas.drawText(title, left, textSize, paint);
		}
		// 坐标轴
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		int yCount = yLabel == null ? 0 : yLabel.length;
		float maxValue = 100;
		if (yCount > 0) {
			// The top label sets the scale, and 100 is used if it does not parse. With labels 0,
			// 50 and 100 on a 196px-tall plot, yStep is 98, so the labels sit at the bottom, the
			// middle and the top.
			maxValue = parse(yLabel[yCount - 1], 100);
			// With a single label the divisor becomes 1 instead of 0, and that label sits on the X
			// axis.
			float yStep = (bottom - top) / Math.max(yCount - 1, 1);
			for (int i = 0; i < yCount; i++) {
				float y = bottom - i * yStep;
				canvas.drawLine(left, y, left + 4 * density, y, paint);
				canvas.drawText(yLabel[i], left - paint.measureText(yLabel[i])
						- 4 * density, y + textSize / 3, paint);
			}
		}
		// A zero or negative top would divide by zero or invert the plot, so it falls back to 100.
		if (maxValue <= 0) {
			maxValue = 100;
		}

		int xCount = Math.max(xLabel == null ? 0 : xLabel.length,
				data == null ? 0 : data.length);
		if (xCount == 0) {
			return;
		}
		// Dividing by xCount + 1 leaves a gap at both ends. For example, 3 points on a 300px axis
		// give an xStep of 75, so the points land at 75, 150 and 225 from the left.
		float xStep = (right - left) / (xCount + 1);
		if (xLabel != null) {
			for (int i = 0; i < xLabel.length; i++) {
				float x = left + (i + 1) * xStep;
				canvas.drawText(xLabel[i], x - paint.measureText(xLabel[i]) / 2,
						bottom + textSize + 4 * density, paint);
			}
		}
		if (data == null) {
			return;
		}
		// 点和折线
		paint.setColor(0xFF1E88E5);
		paint.setStrokeWidth(2 * density);
		float lastX = 0, lastY = 0;
		for (int i = 0; i < data.length; i++) {
			// Values that do not parse plot as 0. Every value is clamped to [0, maxValue], so each
			// point stays between the axes.
			float value = parse(data[i], 0);
			float x = left + (i + 1) * xStep;
			float y = bottom - (bottom - top)
					* Math.max(0, Math.min(value, maxValue)) / maxValue;
			canvas.drawCircle(x, y, 3 * density, paint);
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, paint);
			}
			lastX = x;
			lastY = y;
		}
	}

	private float parse(String s, float def) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return def;
		}
	}
}
