/*
 * Resizes the first child of the content view to the bottom of the visible window frame when that
 * frame has shrunk by more than a quarter of the root view's height, and restores MATCH_PARENT
 * otherwise. assistActivity registers a global layout listener, so the check runs after every
 * layout pass. usableHeightPrevious limits the work to passes where the visible bottom actually
 * changed.
 */
package com.misavio.txmls.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 沉浸式状态栏下adjustResize不起作用：软键盘弹出时把内容区的高度改为可见区域的高度
 */
public class AndroidBug5497Workaround {

    private View mChildOfContent;
    private int usableHeightPrevious;

    /**
     * @param content findViewById(android.R.id.content)
     */
    public static void assistActivity(View content) {
        new AndroidBug5497Workaround(content);
    }

    private AndroidBug5497Workaround(View content) {
        mChildOfContent = ((ViewGroup) content).getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The bottom edge of the visible frame serves as the usable height, measured from the top
        // of the window.
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int fullHeight = mChildOfContent.getRootView().getHeight();
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            // 高度差超过四分之一屏时认为软键盘弹出
            if (fullHeight - usableHeightNow > fullHeight / 4) {
                params.height = usableHeightNow;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            // requestLayout triggers another global layout. Because the stored height now matches,
            // that pass leaves the child alone.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
