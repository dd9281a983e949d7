/*
 * Shows a full-width share sheet pinned to the bottom of the screen with three share targets and a
 * cancel text. A click on a target dismisses the sheet and then passes that target's FLAG_SHARE_*
 * value to the registered OnShareClickListener; cancel dismisses without any callback. The dialog
 * is not cancelable, so back press and outside touches do not close it.
 */
package com.misavio.txmls.ui.fragment.dailog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.neusoft.app.ui.widget.NeuImageView;

/**
 * 分享
 *
 */
public class ShareDialog extends DialogFragment implements View.OnClickListener {

    public static final int FLAG_SHARE_WEICHAT = 1;

    public static final int FLAG_SHARE_WEIFRIEND = 2;

    /**
     * 分享成绩到新浪微博
     */
    public static final int FLAG_SHARE_SINA = 3;

    private NeuImageView imgWx;
    private NeuImageView imgSina;
    private NeuImageView imgWxC;
    private TextView txtCancel;
    /**
     * Set through setOnShareClickListener; while it is null, target clicks still dismiss the sheet
     * but report nothing.
     */
    OnShareClickListener l;

    /**
     * 显示分享框
     *
     * @param fm
     */
    public void showDialog(FragmentManager fm) {
        // The style is set before show so the frameless dialog style is in place when the dialog
        // is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        this.show(fm, "ShareDialog");
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // The window takes the default display's full pixel width and sits against the bottom
            // edge.
            p.width = dm.widthPixels;
            p.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(p);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_sharelay, container, false);
        imgWx = (NeuImageView) view.findViewById(R.id.img_wx);
        imgSina = (NeuImageView) view.findViewById(R.id.img_sina);
        imgWxC = (NeuImageView) view.findViewById(R.id.img_wx_c);
        txtCancel = (TextView) view.findViewById(R.id.txt_cancle);

        imgWx.setOnClickListener(this);
        imgSina.setOnClickListener(this);
        imgWxC.setOnClickListener(this);
        txtCancel.setOnClickListener(this);

        return view;
    }

    /**
     * 取消分享框
     */
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Mapping: img_wx sends 1, img_wx_c sends 2 and img_sina sends 3; txt_cancle only
        // dismisses.
        switch (v.getId()) {
            case R.id.img_wx:
                // Dismissal is requested before the callback, so the listener runs while the sheet
                // is already closing.
                dismissDialog();
                if (l != null) {
                    l.onShare(FLAG_SHARE_WEICHAT);
                }
                break;
            case R.id.img_wx_c:
                dismissDialog();
                if (l != null) {
                    l.onShare(FLAG_SHARE_WEIFRIEND);
                }
                break;
            case R.id.img_sina:
                dismissDialog();
                if (l != null) {
                    l.onShare(FLAG_SHARE_SINA);
                }
                break;

            case R.id.txt_cancle:
                dismissDialog();
                break;
        }
    }

    public void setOnShareClickListener(OnShareClickListener l) {
        this.l = l;
    }

    /**
     * 分享按钮的点击事件
     */
    public interface OnShareClickListener {
        /**
         * @param flag 分享目标，取值为 FLAG_SHARE_*
         */
        void onShare(int flag);
    }
}
