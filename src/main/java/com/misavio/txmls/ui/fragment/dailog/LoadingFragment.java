/*
 * Loading dialog whose message can be set before or after its view exists.
 */
package com.misavio.txmls.ui.fragment.dailog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misavio.txmls.R;

/**
 * The loading dialog of BaseActivity. Without a message the layout's default text shows.
 */
public class LoadingFragment extends DialogFragment {

    private String msg;
    private TextView txtMsg;

    public LoadingFragment() {
        // Set in the constructor so the style is in place before the dialog is created.
        setStyle(STYLE_NO_FRAME, R.style.dialog);
    }

    public void setLoadMessage(String msg) {
        this.msg = msg;
        // Before onCreateView the text is only stored, and onCreateView applies it.
        if (txtMsg != null) {
            txtMsg.setText(msg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        txtMsg = (TextView) view.findViewById(R.id.txt_msg);
        // A null message keeps the layout's text; a null passed after the view exists is set on
        // the TextView directly.
        if (msg != null) {
            txtMsg.setText(msg);
        }
        return view;
    }
}
