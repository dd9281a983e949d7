/*
 * Four callbacks, one for each pairing of begin or end menu with closed or opened, each given the
 * layout that changed.
 */
package com.neusoft.app.ui.recycler.swip.listener;

import com.neusoft.app.ui.recycler.swip.SwipeMenuLayout;

/**
 * Describe：左右菜单关闭打开事件的回调
 */
public interface SwipeSwitchListener {
    void beginMenuClosed(SwipeMenuLayout layout);
    void beginMenuOpened(SwipeMenuLayout layout);
    void endMenuClosed(SwipeMenuLayout layout);
    void endMenuOpened(SwipeMenuLayout layout);
}
