/*
 * Shows one shared confirm dialog whose title, content, button texts and style type come from an
 * arguments Bundle keyed by the DIALOG_ constants. show removes any dialog still registered under
 * the same tag, creates a new instance, keeps it in a static field and shows it as non-cancelable.
 * dismissDialog closes whichever instance that field holds. Button listeners also live in static
 * fields: callers set them before show, and the next onCreateView uses them and then clears them.
 * A button with no listener just dismisses the dialog.
 */
package com.misavio.txmls.ui.fragment.dailog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.neusoft.app.ui.widget.NeuButton;
import com.neusoft.app.util.ScreenUtil;

public class CustomDialog extends DialogFragment {
    public static final String DIALOG_CONTENT = "custom_dialog_content";
    public static final String DIALOG_LEFTBTN = "custom_dialog_leftbtn";
    public static final String DIALOG_RIGHTBTN = "custom_dialog_rightbtn";
    public static final String DIALOG_TITLE = "custom_dialog_title";
    public static final String DIALOG_TYPE = "dialog_type";
    private static final String NAME = "custom_dialog";
    /**
     * Shared by all instances. The next built view uses these listeners and then resets them to
     * null, so each listener serves one dialog.
     */
    private static View.OnClickListener leftBtnListener;
    /**
     * Most recent dialog created by show; dismissDialog acts on it.
     */
    private static CustomDialog mDialog;
    private static View.OnClickListener rightBtnListener;
    private TextView content;
    private NeuButton leftBtn;
    private View lineTitle;
    private NeuButton rightBtn;
    private TextView title;

    public static void setLeftBtnListener(View.OnClickListener listener) {
        leftBtnListener = listener;
    }

    public static void setRightBtnListener(View.OnClickListener listener) {
        rightBtnListener = listener;
    }

    public static CustomDialog show(FragmentManager fm, Bundle bundle) {
        FragmentTransaction ft = null;
        // Runs queued transactions first, so a dialog whose show is still pending is found by its
        // tag and removed.
        fm.executePendingTransactions();
        CustomDialog oldDialog = (CustomDialog) fm.findFragmentByTag(NAME);
        if (oldDialog != null) {
            ft = fm.beginTransaction();
        }
        if (ft != null) {
            // The old dialog is removed before the new one is shown, so at most one is registered
            // under NAME after this call.
            ft.remove(oldDialog).commit();
        }
        mDialog = newInstance();
        mDialog.setArguments(bundle);
        mDialog.show(fm, NAME);
        // The back key and taps outside do not close the dialog; only the buttons do.
        mDialog.setCancelable(false);
        return mDialog;
    }

    private static CustomDialog newInstance() {
        CustomDialog dialog = new CustomDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        return dialog;
    }

    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // The width is 90% of the screen; for example, 720 pixels gives 648.
            p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9d);
            getDialog().getWindow().setAttributes(p);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom, container, false);
        this.title = (TextView) view.findViewById(R.id.dialog_title);
        this.lineTitle = view.findViewById(R.id.line_title);
        this.content = (TextView) view.findViewById(R.id.dialog_content);
        this.leftBtn = (NeuButton) view.findViewById(R.id.dialog_leftbtn);
        this.rightBtn = (NeuButton) view.findViewById(R.id.dialog_rightbtn);
        // The Bundle passed to show must be non-null, because the keys are read from it without a
        // check.
        Bundle bundle = getArguments();
        String titleText = bundle.getString(DIALOG_TITLE);
        String contentText = bundle.getString(DIALOG_CONTENT);
        String leftBtnText = bundle.getString(DIALOG_LEFTBTN);
        String rightBtnText = bundle.getString(DIALOG_RIGHTBTN);
        // Type 0 keeps the layout colors; 1 centers the content and colors both
        // buttons; 2 colors only the left one.
        int type = bundle.getInt(DIALOG_TYPE, 0);
        if (type == 1) {
            this.content.setGravity(Gravity.CENTER_HORIZONTAL);
            this.leftBtn.setTextColor(getResources().getColor(R.color.light_blue));
            this.rightBtn.setTextColor(getResources().getColor(R.color.light_blue));
        } else if (type == 2) {
            this.content.setGravity(Gravity.CENTER_HORIZONTAL);
            this.leftBtn.setTextColor(getResources().getColor(R.color.light_blue));
        }
        // With no title, both the title and its divider line are removed from the layout.
        if (!TextUtils.isEmpty(titleText)) {
            this.title.setText(titleText);
        } else {
            this.title.setVisibility(View.GONE);
            this.lineTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(contentText)) {
            this.content.setText(contentText);
        }
        if (!TextUtils.isEmpty(leftBtnText)) {
            this.leftBtn.setText(leftBtnText);
        }
        if (!TextUtils.isEmpty(rightBtnText)) {
            this.rightBtn.setText(rightBtnText);
        }
        // A caller's listener replaces the default dismiss behavior entirely, so it must dismiss
        // the dialog itself if the dialog should close.
        if (leftBtnListener != null) {
            this.leftBtn.setOnClickListener(leftBtnListener);
        } else {
            this.leftBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                }
            });
        }
        // Cleared so that a later dialog does not reuse this one's listener.
        leftBtnListener = null;
        if (rightBtnListener != null) {
            this.rightBtn.setOnClickListener(rightBtnListener);
        } else {
            this.rightBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                }
            });
        }
        rightBtnListener = null;
        return view;
    }

    /**
     * Does nothing when no dialog has been shown yet.
     */
    public static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
