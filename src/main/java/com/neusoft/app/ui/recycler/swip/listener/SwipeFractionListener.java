/*
 * Passes the swipe menu layout and its current fraction to separate callbacks for the begin menu
 * and the end menu.
 */
package com.neusoft.app.ui.recycler.swip.listener;

import com.neusoft.app.ui.recycler.swip.SwipeMenuLayout;

/**
 * Describe：swipeMenuLayout每一次滑动位移的事件都会进行回调
 */
public interface SwipeFractionListener {
    void beginMenuSwipeFraction(SwipeMenuLayout swipeMenuLayout, float fraction);
    void endMenuSwipeFraction(SwipeMenuLayout swipeMenuLayout, float fraction);
}
