/*
 * Shows a clear icon in the right compound-drawable slot only while the field is focused and holds
 * text, and empties the field when a touch is released over that icon. Every constructor ends in
 * init, which loads the icon and gives it bounds. After that, onTextChanged and onFocusChanged
 * call updateIcon, and onTouchEvent reads the right slot to know whether the icon is showing.
 */
package com.misavio.txmls.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.misavio.txmls.R;

/**
 * An EditText with a clear icon on the right, shown while it has focus and text. Tapping the icon
 * empties the field and calls the OnClearListener.
 */
public class EditTextWithDelete extends EditText {

    /**
     * Set once in init. Its bounds width is also the hit width that onTouchEvent uses.
     */
    private Drawable deleteIcon;
    private OnClearListener onClearListener;

    public EditTextWithDelete(Context context) {
        super(context);
        init();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        deleteIcon = getResources().getDrawable(R.drawable.icon_edit_delete);
        // setCompoundDrawables draws a drawable only within bounds already set on it, so without
        // this line the icon would not appear.
        deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());
        updateIcon();
    }

    public void setOnClearListener(OnClearListener l) {
        onClearListener = l;
    }

    private void updateIcon() {
        // Keeps the left, top and bottom drawables the view already has and swaps only the right
        // one, at index 2.
        Drawable[] d = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        setCompoundDrawables(d[0], d[1], show ? deleteIcon : null, d[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called from the EditText constructor, before init has loaded the icon.
        if (deleteIcon != null) {
            updateIcon();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is tested here, and earlier events go to super. A hit is any x at or to
        // the right of the icon's left edge: with width 600, right padding 20 and an icon 40 wide,
        // x >= 540 counts.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - deleteIcon.getBounds().width()) {
            setText("");
            if (onClearListener != null) {
                onClearListener.onClear();
            }
            // Returning true keeps super.onTouchEvent from also handling this release.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnClearListener {
        void onClear();
    }
}
