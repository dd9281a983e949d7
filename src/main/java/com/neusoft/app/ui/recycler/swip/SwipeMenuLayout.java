package com.neusoft.app.ui.recycler.swip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.neusoft.app.ui.recycler.swip.listener.SwipeFractionListener;
import com.neusoft.app.ui.recycler.swip.listener.SwipeSwitchListener;

/**
 * An item layout whose content swipes sideways to reveal a menu. A child with layout_gravity
 * start/left is the begin menu, one with end/right the end menu, and the other child is the
 * content. A swipe past half a menu's width opens it, otherwise the menu closes again.
 */
public class SwipeMenuLayout extends FrameLayout {

    private View beginMenu;
    private View endMenu;
    private SwipeSwitchListener switchListener;
    private SwipeFractionListener fractionListener;
    private final Scroller scroller;
    private final int touchSlop;
    private float downX, downY, lastX;
    private boolean dragging;
    // -1 begin menu open, 1 end menu open, 0 closed
    private int openSide;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeSwitchListener l) {
        switchListener = l;
    }

    public void setSwipeFractionListener(SwipeFractionListener l) {
        fractionListener = l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
                    getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (gravity == Gravity.LEFT) {
                beginMenu = child;
            } else if (gravity == Gravity.RIGHT) {
                endMenu = child;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        if (beginMenu != null) {
            beginMenu.layout(-beginMenu.getMeasuredWidth(), beginMenu.getTop(), 0, beginMenu.getBottom());
        }
        if (endMenu != null) {
            endMenu.layout(width, endMenu.getTop(), width + endMenu.getMeasuredWidth(), endMenu.getBottom());
        }
    }

    private int beginWidth() {
        return beginMenu == null ? 0 : beginMenu.getWidth();
    }

    private int endWidth() {
        return endMenu == null ? 0 : endMenu.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    startDrag(ev.getX());
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        downX = lastX = ev.getX();
        downY = ev.getY();
        dragging = false;
    }

    private void startDrag(float x) {
        dragging = true;
        lastX = x;
        scroller.forceFinished(true);
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                }
                if (dragging) {
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(-beginWidth(), Math.min(endWidth(), x)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int x = getScrollX();
                    if (x > 0 && x > endWidth() / 2) {
                        smoothTo(1);
                    } else if (x < 0 && -x > beginWidth() / 2) {
                        smoothTo(-1);
                    } else {
                        smoothTo(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothTo(int side) {
        int target = side > 0 ? endWidth() : side < 0 ? -beginWidth() : 0;
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 250);
        int was = openSide;
        openSide = side;
        if (switchListener != null && was != side) {
            if (was < 0) {
                switchListener.beginMenuClosed(this);
            } else if (was > 0) {
                switchListener.endMenuClosed(this);
            }
            if (side < 0) {
                switchListener.beginMenuOpened(this);
            } else if (side > 0) {
                switchListener.endMenuOpened(this);
            }
        }
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (fractionListener == null) {
            return;
        }
        if (l <= 0 && beginWidth() > 0) {
            fractionListener.beginMenuSwipeFraction(this, -l / (float) beginWidth());
        }
        if (l >= 0 && endWidth() > 0) {
            fractionListener.endMenuSwipeFraction(this, l / (float) endWidth());
        }
    }
}
