/*
 * Custom view whose look comes from XML attributes read once in the constructor, with
 * density-based defaults. setProgress clamps and stores the value, and onDraw repaints from these
 * fields. Everything is laid out inside the smaller of width and height, from the edge inwards:
 * the optional outer circle, the ring, then the optional inner circle.
 */
package com.example.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.ycexamination.R;

/**
 * 圆形进度条: a ring with the progress arc (or sector with style FILL) and the percentage in the
 * middle. inColor/outColor draw thin circles inside and outside the ring.
 */
public class RoundProgressBar extends View {

	/**
	 * Values of the style attribute. STROKE draws an arc along the ring plus the percent text;
	 * FILL draws a pie sector and no text.
	 */
	private static final int STROKE = 0;
	private static final int FILL = 1;

	private Paint paint;
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int inColor;
	private int outColor;
	private float inColorWidth;
	private float outColorWidth;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors chain here, so inflation from XML and creation in code share the
	 * same defaults.
	 */
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(true);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor,
				0xFFE0E0E0);
		roundProgressColor = a.getColor(
				R.styleable.RoundProgressBar_roundProgressColor, 0xFF1E88E5);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth,
				5 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor,
				0xFF1E88E5);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize,
				18 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(
				R.styleable.RoundProgressBar_textIsDisplayable, true);
		inColor = a.getColor(R.styleable.RoundProgressBar_inColor, 0);
		outColor = a.getColor(R.styleable.RoundProgressBar_outColor, 0);
		inColorWidth = a.getDimension(
				R.styleable.RoundProgressBar_inColorWidth, 0);
		outColorWidth = a.getDimension(
				R.styleable.RoundProgressBar_outColorWidth, 0);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		// The TypedArray has to be recycled once every attribute has been read.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// centre is used for both x and y, so in a non-square view the drawing sits in the
		// top-left square.
		float centre = Math.min(getWidth(), getHeight()) / 2f;
		// The radius is measured to the middle of the ring's stroke. For example, a 200px view
		// with a 10px ring and a 4px outer circle gives centre 100 and radius 100 - 5 - 4 = 91, so
		// the ring's outer edge meets the outer circle's inner edge.
		float radius = centre - roundWidth / 2 - outColorWidth;

		paint.setStyle(Paint.Style.STROKE);
		// 外圈
		if (outColorWidth > 0) {
			paint.setColor(outColor);
			paint.setStrokeWidth(outColorWidth);
			// The stroke is centred at centre - outColorWidth / 2 so the circle lies flush against
			// the view edge.
			canvas.drawCircle(centre, centre, centre - outColorWidth / 2, paint);
		}
		// 内圈
		if (inColorWidth > 0) {
			paint.setColor(inColor);
			paint.setStrokeWidth(inColorWidth);
			// Placed just inside the ring's inner edge, radius - roundWidth / 2.
			canvas.drawCircle(centre, centre, radius - roundWidth / 2
					- inColorWidth / 2, paint);
		}
		// 圆环
		paint.setColor(roundColor);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);

		// 进度
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius);
		// With max 100 and progress 25 the sweep is 90 degrees. Starting at -90 puts zero at the
		// top, and the arc grows clockwise. A max of 0 or less gives no sweep.
		float sweep = max > 0 ? 360f * progress / max : 0;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// With useCenter true, even a zero sweep would draw a radius line, so nothing is drawn
			// at progress 0.
			if (progress != 0) {
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// 百分比
		if (textIsDisplayable && style == STROKE) {
			// The percentage is truncated, so 2 of 3 shows 66%.
			int percent = max > 0 ? (int) (progress * 100f / max) : 0;
			String text = percent + "%";
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			float textWidth = paint.measureText(text);
			// The baseline is moved down by half the text size less half the descent, which
			// roughly centres the digits vertically.
			canvas.drawText(text, centre - textWidth / 2, centre + textSize
					/ 2 - paint.descent() / 2, paint);
		}
	}

	/** 设置进度, 0 到 max 之外的值被截到边界 */
	public synchronized void setProgress(int progress) {
		// Clamps against the max read from the attributes. postInvalidate lets this be called off
		// the UI thread.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}
}
