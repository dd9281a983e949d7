/*
 * Sizes a news image to one third of the screen width minus 40 dp, with a fixed 8:5 shape, and
 * shrinks it when the parent limits the height.
 */
package com.misavio.txmls.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.neusoft.app.util.ScreenUtil;

/**
 * 
 * 功能：新闻 内容图片显示
 */
public class NewsImageView extends ImageView {
	private float mWidth = 0;
	private Drawable mDrawable = null;

	public NewsImageView(Context context) {
		super(context);
	}

	public NewsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	 @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        Drawable d = getDrawable();

	        float ratio;
	        if (d == null) {
	            ratio = 1.0f;
	        } else {
	            // The drawable's own aspect ratio is used only when the height has to shrink; with
	            // no drawable the ratio is 1.
	            ratio = (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight();
	        }

	        // E.g. a 1080 px screen at density 3 gives (1080 - 120) / 3 = 320 px wide and 320 × 5
	        // / 8 = 200 px high. The width spec from the parent is not consulted.
	        int myWidth = (ScreenUtil.getScreenWidth(getContext()) - ScreenUtil.dp2px(getContext(), 40)) / 3;
	        int myHeight = (int) (myWidth*5f/8f);
	         
	        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
	        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
	        if (heightMode == View.MeasureSpec.EXACTLY ||
	                heightMode == View.MeasureSpec.AT_MOST) {
	            // If the parent allows only 150 px, the height becomes 150 and the width becomes
	            // 150 times the ratio, e.g. 150 for a square drawable.
	            if (myHeight > heightSize) {
	                myHeight = heightSize;
	                myWidth = (int) (myHeight * ratio);
	            }
	        }

	        setMeasuredDimension(myWidth, myHeight);
	    }


	// 此方法为按屏幕宽度自动调整宽高
	private void setAutoHeight() {
		int m = ScreenUtil.dp2px(getContext(), 10);
		mWidth = (ScreenUtil.getScreenWidth(getContext()) - m * 4f) / 4f;
		float height = mWidth * 5f / 8f;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) mWidth, (int) height);
		setLayoutParams(lp);
	}
}
