package com.neusoft.app.util;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * dp times the density, rounded: 40 dp at density 3 gives 120 px.
	 */
	public static int dp2px(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
