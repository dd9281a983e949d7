package com.neusoft.app.ui.wheel;

/**
 * Hears when the user starts moving a wheel and when it has settled on an item.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
