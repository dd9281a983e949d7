/*
 * Holds a page count and a current index, and draws one dot per page as a group centred across the
 * view. updateTotal both remeasures and redraws, since the width depends on the count, while
 * setCurr only redraws.
 */
package com.neusoft.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots with the current page's dot highlighted.
 */
public class IndicatorView extends View {

	private static final int COLOR_CURR = 0xFF1E9BF0;
	private static final int COLOR_NORMAL = 0xFFCCCCCC;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;
	private int total;
	private int curr;

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 3 * density;
		gap = 8 * density;
	}

	/**
	 * Sets the number of dots; the first page becomes the current one.
	 */
	public void updateTotal(int total) {
		this.total = total;
		curr = 0;
		requestLayout();
		invalidate();
	}

	public void setCurr(int curr) {
		this.curr = curr;
		invalidate();
	}

	private int contentWidth() {
		// This adds the width of the dots and the gaps between them: at density 1, 5 dots give 5*6
		// + 4*8 = 62 px. A total of zero or less gives 0.
		return total <= 0 ? 0 : (int) Math.ceil(total * 2 * radius + (total - 1) * gap);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(
				resolveSize(contentWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize((int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom(),
						heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// x starts at the first dot's centre so the group is centred in the full width.
		float x = (getWidth() - contentWidth()) / 2f + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < total; i++) {
			// A curr outside 0..total-1 leaves every dot in the normal colour.
			paint.setColor(i == curr ? COLOR_CURR : COLOR_NORMAL);
			canvas.drawCircle(x, y, radius, paint);
			// This advances one diameter plus one gap to the next centre.
			x += 2 * radius + gap;
		}
	}
}
