/*
 * Horizontal scroll view that watches touches on its first child to produce an elastic overscroll
 * offset for subclasses. On touch-down it records whether the content is at either edge and where
 * the finger started. Each move hands the halved drag distance to moveOffset when that direction
 * is allowed, then calls eventMove; lifting the finger calls eventUp. The hooks are empty here,
 * and every event still reaches normal scrolling afterwards.
 */
package com.neusoft.app.ui.scrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

public class ElasticHScrollView extends HorizontalScrollView {

    protected View contentView;

    protected Rect originalRect = new Rect();

    protected float startX;

    /**
     * Damps the drag by half, so a 100 px finger move gives a 50 px offset.
     */
    private final static float MOVE_FACTOR = 0.5f;

    public ElasticHScrollView(Context context) {
        super(context);
    }

    // 回弹动画持续时间
    protected static final int ANIM_TIME = 300;

    // 拉动的时候，控件是否可以向右拉或向左拉
    private boolean canPullDown = false;

    protected boolean canPullUp = false;

    // 手指滑动的时候，控件是否发生了位移
    protected boolean isMoved = false;

    public ElasticHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /***
     * 在XML渲染完后调用
     */
    @Override
    protected void onFinishInflate() {
        // With no child, contentView stays null and dispatchTouchEvent passes every touch straight
        // through.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /***
     * 手指在屏幕上移动时, 计算位移并回调 moveOffset 和 eventMove; 当手指离开屏幕时, 回调 eventUp
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Edge state is sampled once per gesture at touch-down and not re-checked during
                // the drag.
                canPullDown = isCanPullDown();
                canPullUp = isCanPullUp();
                startX = ev.getX();
                break;
            // 手指在屏幕上移动时
            case MotionEvent.ACTION_MOVE:
                // 手指在滑动时，得到滑动距离来判断是否发生位移
                float nowX = ev.getX();
                // Positive when the finger has moved right since touch-down. The int cast drops
                // fractions.
                int deltaX = (int) (nowX - startX);
                // 小于0表示向左滑动
                boolean doMove = (canPullDown && deltaX > 0) || (canPullUp && deltaX < 0) || (canPullUp && canPullDown);
                // 按系数缩小后的偏移量
                if (doMove) {
                    // For example, a deltaX of -75 with canPullUp gives -37, because the int cast
                    // truncates toward zero.
                    int offset = (int) (deltaX * MOVE_FACTOR);
                    moveOffset(offset);
                }
                eventMove();
                break;
            case MotionEvent.ACTION_UP:
                eventUp();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 供子类重写的回调
    public void eventMove () {
    }

    public void moveOffset (int offset) {
    }

    public void eventUp () {
    }

    /**
     * 松手的时候执行回弹动画
     */
    private void boundBack() {
        if (!isMoved) {
            return; // 如果未发生位移，不需要回弹
        }

        // 设置平移动画
        TranslateAnimation anim = new TranslateAnimation(contentView.getLeft(),
                originalRect.left, 0, 0);
        anim.setDuration(ANIM_TIME);
        contentView.startAnimation(anim);

        // 还原控件的位置
        contentView.layout(originalRect.left, originalRect.top,
                originalRect.right, originalRect.bottom);
        moveOffset(0);
        canPullDown = false;
        canPullUp = false;
        isMoved = false;
    }

    // 表示滚到最左端
    private boolean isCanPullDown() {
        // True at the left edge, or when the content is narrower than the visible width plus the
        // current scroll.
        return getScrollX() == 0 || contentView.getWidth() < getWidth() + getScrollX();
    }

    // 表示滚到最右端
    private boolean isCanPullUp() {
        // When the content is narrower than the view, both checks are true, so a drag in either
        // direction is allowed.
        return contentView.getWidth() <= getWidth() + getScrollX();
    }
}
