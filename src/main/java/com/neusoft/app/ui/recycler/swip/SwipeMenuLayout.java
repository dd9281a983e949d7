package com.neusoft.app.ui.recycler.swip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The item layout that the swipe listeners report on. The app lays out none, so it holds no more
 * than the type.
 */
public class SwipeMenuLayout extends FrameLayout {

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
