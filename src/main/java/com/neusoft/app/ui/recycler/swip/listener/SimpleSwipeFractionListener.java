/*
 * No-op implementation of both fraction callbacks, so a listener can extend it and override only
 * the begin or end event it needs.
 */
package com.neusoft.app.ui.recycler.swip.listener;

import com.neusoft.app.ui.recycler.swip.SwipeMenuLayout;

/**
 * Describe：简单外部回调监听
 */
public class SimpleSwipeFractionListener implements SwipeFractionListener {
    @Override
    public void beginMenuSwipeFraction(SwipeMenuLayout layout, float fraction) {
    }

    @Override
    public void endMenuSwipeFraction(SwipeMenuLayout layout, float fraction) {
    }
}
