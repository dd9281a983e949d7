/*
 * Image view whose height is forced to half its measured width.
 */
package com.misavio.txmls.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class VideoImageView extends ImageView {

	public VideoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public VideoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width comes from normal measuring and the parent's height spec is overridden: a width of
		// 720 gives a height of 360.
		int Hight = (int) (getMeasuredWidth() * 2.0f / 4.0f);
		setMeasuredDimension(getMeasuredWidth(), Hight);
	}
}
