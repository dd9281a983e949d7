/*
 * Pull-to-refresh frame that picks a touch dispatch path from the vertical translation of a nested
 * view: while that view is shifted above zero, events go through dispatchTouchEventSupper instead
 * of the overridden PtrFrameLayout dispatch.
 */
package com.misavio.txmls.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrFrameLayoutEx extends PtrFrameLayout {
	public PtrFrameLayoutEx(Context context) {
		super(context);
	}

	public PtrFrameLayoutEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PtrFrameLayoutEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		return getTopY() < 0 ? dispatchTouchEventSupper(e) : super.dispatchTouchEvent(e);
	}

	public float getTopY() {
		float tY = 0;
		// Any exception, such as a first child that is not a ViewGroup or a missing second
		// grandchild, leaves 0, so dispatch takes the normal path.
		try {
			tY = ((ViewGroup) this.getChildAt(0)).getChildAt(1)
					.getTranslationY();
		} catch (Exception e) {
		}
		return tY;
	}

}
