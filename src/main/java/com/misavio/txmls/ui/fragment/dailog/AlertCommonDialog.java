/*
 * Builds a two-button alert dialog from values held in fields: title, message, button texts,
 * button listeners and right-button color. Callers set these through the setters before showing,
 * because onCreateView reads them only when it builds the view. A view passed to setView replaces
 * the whole layout, and a view passed to setMessage(View) replaces only the message text. onStart
 * widens the window to a fraction of the screen width: 0.9 by default, or the value passed to
 * newInstance(float).
 */
package com.misavio.txmls.ui.fragment.dailog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.neusoft.app.util.ScreenUtil;

public class AlertCommonDialog extends DialogFragment {
    private static final String NAME = "AlertCommonDialog";
    TextView content;
    private final int defaultColor = R.color.color_999999;
    Button leftBtn;
    DialogInterface.OnClickListener leftBtnListener;
    String leftBtnTxt;
    View lineTitle;
    String msg;
    RelativeLayout relBody;
    Button rightBtn;
    DialogInterface.OnClickListener rightBtnListener;
    String rightBtnTxt;
    /**
     * Color resource id for the right button's text; 0 keeps the layout's own color.
     */
    int rightColor;
    String title;
    TextView txtTitle;
    /**
     * Complete view that onCreateView returns instead of inflating the layout, so title, message,
     * button texts and listeners are all ignored when it is set.
     */
    View vBody;
    /**
     * Custom view placed in the body area in place of the message text.
     */
    View vContent;
    /**
     * Fraction of the screen width the dialog takes; for example, 0.9 on a 1080-pixel-wide screen
     * gives 972 pixels.
     */
    float widthBl = 0.9f;

    public static AlertCommonDialog newInstance() {
        AlertCommonDialog dialog = new AlertCommonDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        return dialog;
    }

    /**
     * The fraction goes into the arguments, and onStart reads it back under the key "widthBl",
     * falling back to 0.9.
     */
    public static AlertCommonDialog newInstance(float widthBl) {
        AlertCommonDialog dialog = new AlertCommonDialog();
        Bundle bundle = new Bundle();
        bundle.putFloat("widthBl", widthBl);
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * Applies the frameless style again before showing, and registers the dialog under the fixed
     * tag NAME.
     */
    public void showDialog(FragmentManager fm) {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        show(fm, NAME);
    }

    public void setLeftBtnListener(String btnStr, DialogInterface.OnClickListener listenner) {
        this.leftBtnListener = listenner;
        this.leftBtnTxt = btnStr;
    }

    public void setRightBtnListener(String btnStr, DialogInterface.OnClickListener listenner) {
        this.rightBtnListener = listenner;
        this.rightBtnTxt = btnStr;
    }

    public void setRightBtnColor(int res) {
        this.rightColor = res;
    }

    public void onStart() {
        super.onStart();
        // Resizing needs the dialog's window, so nothing is changed when there is no dialog.
        if (getDialog() != null) {
            if (getArguments() != null) {
                this.widthBl = getArguments().getFloat("widthBl", 0.9f);
            }
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // The product is truncated to whole pixels; for example, 0.9 × 1081 gives 972.
            p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * this.widthBl);
            getDialog().getWindow().setAttributes(p);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.vBody != null) {
            // A view can have only one parent, so a view reused from an earlier showing is
            // detached first; adding a view that still has a parent throws.
            if (this.vBody.getParent() != null) {
                ((ViewGroup) this.vBody.getParent()).removeView(this.vBody);
            }
            return this.vBody;
        }
        View view = inflater.inflate(R.layout.dialog_alert_common, container, false);
        this.txtTitle = (TextView) view.findViewById(R.id.dialog_title);
        this.lineTitle = view.findViewById(R.id.line_title);
        this.content = (TextView) view.findViewById(R.id.dialog_content);
        this.leftBtn = (Button) view.findViewById(R.id.dialog_leftbtn);
        this.rightBtn = (Button) view.findViewById(R.id.dialog_rightbtn);
        this.relBody = (RelativeLayout) view.findViewById(R.id.rel_body);
        // Empty or null texts leave the layout's default button captions in place.
        if (!TextUtils.isEmpty(this.leftBtnTxt)) {
            this.leftBtn.setText(this.leftBtnTxt);
        }
        if (!TextUtils.isEmpty(this.rightBtnTxt)) {
            this.rightBtn.setText(this.rightBtnTxt);
        }
        // The title and its divider become visible only when a title is given; otherwise the
        // layout default stays.
        if (!TextUtils.isEmpty(this.title)) {
            this.txtTitle.setText(this.title);
            this.txtTitle.setVisibility(View.VISIBLE);
            this.lineTitle.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(this.msg)) {
            this.content.setText(this.msg);
        }
        // A content view takes the message's place, hiding the text view even when a
        // message was also set.
        if (this.vContent != null) {
            this.content.setVisibility(View.GONE);
            // The custom view is detached from any earlier parent for the same one-parent reason
            // before it is added to the body.
            if (this.vContent.getParent() != null) {
                ((ViewGroup) this.vContent.getParent()).removeView(this.vContent);
            }
            this.relBody.addView(this.vContent);
        }
        // Clicks do not dismiss the dialog; the listener receives the dialog and must dismiss it
        // itself. The left button reports which = 0 and the right reports 1.
        this.leftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (leftBtnListener != null) {
                    leftBtnListener.onClick(getDialog(), 0);
                }
            }
        });
        this.rightBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (rightBtnListener != null) {
                    rightBtnListener.onClick(getDialog(), 1);
                }
            }
        });
        // Color 0 is treated as unset and keeps the layout's color.
        if (this.rightColor != 0) {
            this.rightBtn.setTextColor(getResources().getColor(this.rightColor));
        }
        return view;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }

    public void setMessage(View vContent) {
        this.vContent = vContent;
    }

    public void setView(View vBody) {
        this.vBody = vBody;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
