package com.tt.fourgnotification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

/**
 * The inner disc picks hue and saturation. The right half of the outer ring picks value, from 0 at
 * the top to 1 at the bottom.
 */
public class ColorPickerView extends View {

	private Paint centerPaint, wheelPaint, shadePaint, indicatorPaint, selectorPaint, trianglePaint;
	
	private Bitmap wheelBitmap;

	private Path huePath, shadePath, trianglePath;
	
	private int triangleDepth;
	
	private int outerRadius, innerRadius, colorRadius;

	private RectF outerRect, innerRect, selectorBounds;

	private Matrix gradientMatrix;
	
	// The hue, saturation and value values will be stored here
	private float[] hsv = new float[] { 0F, 0F, 1F };

	public ColorPickerView(Context context) {
		super(context);
		initPaints();
	}

	/**
	 * Create the bitmap image which represents the rainbow of colors plus
	 * overlapping gradient for the white saturation color.
	 * 
	 * @param width				The total width of the bitmap
	 * @param height			The total height of the bitmap
	 * 
	 * @return	A Bitmap with the created image in it.
	 */
	private Bitmap createHueBitmap(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		int[] colors = new int[13];

		float[] hsv = new float[] { 0F, 1F, 1F };

		for (int i = 0; i < colors.length; i++) {
			// 13 stops 30 degrees apart starting at hue 180 (i=1 gives 210). This puts hue 0 on
			// the left, matching the atan2 + 180 mapping in onTouchEvent. The last stop repeats
			// the first to close the sweep.
			hsv[0] = (180 + i * 30) % 360;
			colors[i] = Color.HSVToColor(hsv);
		}

		colors[12] = colors[0];

		SweepGradient sweep = new SweepGradient(width / 2, height / 2, colors, null);
		// White fading to transparent toward the edge lowers saturation toward the centre.
		RadialGradient radial = new RadialGradient(width / 2, height / 2, colorRadius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);

		ComposeShader shader = new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER);
		wheelPaint.setShader(shader);

		Canvas c = new Canvas(b);
		c.drawCircle(width / 2, height / 2, colorRadius, wheelPaint);

		return b;
	}

	/**
	 * All of the paint objects required to draw the color indicators, color
	 * wheel and indicator lines will be initialized first so that memory is not
	 * allocated when drawing
	 */
	private void initPaints() {
		selectorPaint = new Paint();
		selectorPaint.setStyle(Paint.Style.STROKE);
		selectorPaint.setStrokeWidth(2F);
		selectorPaint.setARGB(128, 0, 0, 0);

		indicatorPaint = new Paint();
		indicatorPaint.setStyle(Paint.Style.STROKE);
		indicatorPaint.setStrokeWidth(2F);

		trianglePaint = new Paint();

		wheelPaint = new Paint();
		wheelPaint.setAntiAlias(true);
		wheelPaint.setDither(true);

		shadePaint = new Paint();
		shadePaint.setAntiAlias(true);
		shadePaint.setDither(true);

		centerPaint = new Paint();
		centerPaint.setAntiAlias(true);

		huePath = new Path();
		shadePath = new Path();
		trianglePath = new Path();
		outerRect = new RectF();
		innerRect = new RectF();
		selectorBounds = new RectF();
	}

	/**
	 * Draw the indicator triangle
	 * 
	 * @param g
	 *            The graphics context from the picker view
	 */
	private void drawTriangle(Canvas g) {
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;

		// Value v maps to angle (v - 0.5) * pi: 0 at the top, 0.5 at the right, 1 at the bottom.
		// The triangle spreads pi/96 to each side.
		double compAngle = (hsv[2] - 0.5F) * Math.PI;
		double angle1 = compAngle + (Math.PI / 96);
		double angle2 = compAngle - (Math.PI / 96);

		double x1 = Math.cos(compAngle) * outerRadius;
		double y1 = Math.sin(compAngle) * outerRadius;
		double x2 = Math.cos(angle1) * (outerRadius + triangleDepth);
		double y2 = Math.sin(angle1) * (outerRadius + triangleDepth);
		double x3 = Math.cos(angle2) * (outerRadius + triangleDepth);
		double y3 = Math.sin(angle2) * (outerRadius + triangleDepth);

		trianglePath.reset();
		trianglePath.moveTo((float) x1 + cx, (float) y1 + cy);
		trianglePath.lineTo((float) x2 + cx, (float) y2 + cy);
		trianglePath.lineTo((float) x3 + cx, (float) y3 + cy);
		trianglePath.lineTo((float) x1 + cx, (float) y1 + cy);

		trianglePaint.setColor(Color.HSVToColor(hsv));
		trianglePaint.setStyle(Paint.Style.FILL);
		g.drawPath(trianglePath, trianglePaint);

		trianglePaint.setStyle(Paint.Style.STROKE);
		trianglePaint.setStrokeJoin(Paint.Join.ROUND);
		trianglePaint.setColor(Color.BLACK);
		g.drawPath(trianglePath, trianglePaint);
	}

	/**
	 * @return the selected color
	 */
	public int getColor() {
		return Color.HSVToColor(hsv);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		int midX = getWidth() / 2;
		int midY = getHeight() / 2;

		// Draw the main rainbow hue wheel
		canvas.drawBitmap(wheelBitmap, midX - colorRadius, midY - colorRadius, null);

		// Draw the indicator in the centre displaying the color that is
		// currently selected
		centerPaint.setColor(Color.HSVToColor(hsv));
		canvas.drawPath(huePath, centerPaint);

		// Draw the shade gradient over the outer ring
		float[] shadeColor = new float[] { hsv[0], hsv[1], 1F };
		int col = Color.HSVToColor(shadeColor);

		// Rotated 270 degrees to start at the top. Only the right half is drawn, running from
		// black at the top to the full hue at the bottom, matching value 0 to 1.
		SweepGradient shaders = new SweepGradient(midX, midY, new int[] { 0xFF000000, col, 0xFFFFFFFF }, null);

		shaders.setLocalMatrix(gradientMatrix);
		shadePaint.setShader(shaders);

		canvas.drawPath(shadePath, shadePaint);

		// Draw the small selector thumb that is used to select the hue and
		// saturation
		float hueRad = (float) Math.toRadians(hsv[0]);

		// Negated because hue 0 lies on the left. Hue 0 with saturation 1 gives x = midX -
		// colorRadius.
		int x = midX + (int) (-Math.cos(hueRad) * hsv[1] * colorRadius);		
		int y = midY + (int) (-Math.sin(hueRad) * hsv[1] * colorRadius);

		float selectorSize = 0.075F * colorRadius;
		x = (int) (x - selectorSize / 2F);
		y = (int) (y - selectorSize / 2F);
		
		selectorBounds.set(x, y, x + selectorSize, y + selectorSize);
		canvas.drawOval(selectorBounds, selectorPaint);

		// Draw the indicator for choosing the brightness, white wil fade to
		// black
		float[] fractions = new float[] { 0F, 0F, 1F - hsv[2] };
		indicatorPaint.setColor(Color.HSVToColor(fractions));

		double angle = (hsv[2] - 0.5F) * Math.PI;

		float x1 = (float) Math.cos(angle);
		float y1 = (float) Math.sin(angle);

		canvas.drawLine(midX + innerRadius * x1, midY + innerRadius * y1, midX + outerRadius * x1, midY + outerRadius * y1, indicatorPaint);

		if (triangleDepth > 0)
			drawTriangle(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// Square view. onSizeChanged derives every radius from the width alone.
		int size = Math.min(width, height);

		setMeasuredDimension(size, size);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {

		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			hsv = bundle.getFloatArray("color");

			super.onRestoreInstanceState(bundle.getParcelable("super"));

		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putFloatArray("color", hsv);
		bundle.putParcelable("super", super.onSaveInstanceState());

		return bundle;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Calculate all of the indicator lengths and positions
		// based on the total size of the view
		int centerX = w / 2;
		int centerY = h / 2;
		// Example for w = 400: gap 20, stroke 8, triangle 16, ring 40, outer 176, inner 136,
		// colorRadius 116, bitmap 232 px.
		int interGap = 5 * w / 100;
		int circleStrokeWidth = 2 * w / 100;

		triangleDepth = 4 * w / 100;

		int csize = 10 * w / 100;

		outerRadius = w / 2 - circleStrokeWidth - triangleDepth;
		innerRadius = outerRadius - csize;

		colorRadius = innerRadius - interGap;

		outerRect.set(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius);
		innerRect.set(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);

		wheelBitmap = createHueBitmap(colorRadius * 2, colorRadius * 2);

		gradientMatrix = new Matrix();
		gradientMatrix.preRotate(270F, w / 2, h / 2);

		// A new size draws the rings afresh, without the arcs of the old one.
		huePath.reset();
		shadePath.reset();
		huePath.arcTo(outerRect, 270F, -180F);
		huePath.arcTo(innerRect, 90F, 180F);

		shadePath.arcTo(outerRect, 270F, 180F);
		shadePath.arcTo(innerRect, 90F, -180F);
	}

	/**
	 * When the color wheel is pressed, it's color values will be updated to the
	 * color that was selected
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean r = true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX() - getWidth() / 2;
			int y = (int) event.getY() - getHeight() / 2;

			double distance = Math.sqrt(x * x + y * y);

			if (distance <= colorRadius) {
				// atan2 gives -180..180, so hue lands in 0..360. A point directly left gives 360,
				// the same colour as hue 0.
				hsv[0] = (float) (Math.atan2(y, x) * 180f / Math.PI + 180f);
				hsv[1] = Math.max(0F, Math.min(1F, (float) (distance / colorRadius)));
				invalidate();
			} else if ((int) event.getX() < getWidth() / 2 || distance < innerRadius) {
				// Only the right half of the outer ring selects the brightness
				break;
			} else {
				// Angle / pi + 0.5, clamped to 0..1: top gives 0, right gives 0.5, bottom gives 1.
				float val = (float) Math.max(0D, Math.min(1, Math.atan2(y, x) / Math.PI + 0.5d));
				hsv[2] = val;
				invalidate();
			}
			break;
		default:
			r = super.onTouchEvent(event);
		}

		return r;
	}

	/**
	 * Update the current color value
	 * 
	 * @param color
	 *            The color to update to, this will be reflected in the color
	 *            wheel
	 */
	public void setColor(int color) {
		// Does not call invalidate.
		Color.colorToHSV(color, hsv);
	}
}
