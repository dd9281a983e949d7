/*
 * Draws a two-state switch purely from the checked flag, with no images: the track colour and the
 * side the knob sits on both come from isChecked. setChecked is overridden only to redraw after
 * the state changes, and onMeasure supplies a default size of 50 by 30 dp.
 */
package com.neusoft.app.ui.switchbtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off slide switch: a rounded track with a round knob, the knob on the right and the track
 * coloured while checked. A tap flips the state before the click listener runs.
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = 0xFF4CD964;
	private static final int COLOR_OFF = 0xFFDDDDDD;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float density;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		// CompoundButton toggles through performClick, so taps only flip it while it is clickable.
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the 50 by 30 dp default unless the parent's spec forces or caps it.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		// The track is at most two-thirds as tall as it is wide. Example: a 50 by 30 area gives
		// w/1.5 ≈ 33, so h = 30 and r = 15.
		float h = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), w / 1.5f);
		float left = getPaddingLeft();
		// This centres the track vertically in the padded area.
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
		float r = h / 2;
		rect.set(left, top, left + w, top + h);
		paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(rect, r, r, paint);
		float inset = 2 * density;
		// The knob's centre is one radius in from either end, so it lies inside the track's
		// rounded cap.
		float cx = isChecked() ? left + w - r : left + r;
		paint.setColor(Color.WHITE);
		// The 2 dp inset leaves a ring of track colour around the knob.
		canvas.drawCircle(cx, top + r, r - inset, paint);
	}
}
