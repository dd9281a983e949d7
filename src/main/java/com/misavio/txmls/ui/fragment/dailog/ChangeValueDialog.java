/*
 * Dialog that shows a title and an editable copy of oldValue. Tapping 确定 reports the old value and
 * the trimmed new one to the listener, and either button dismisses the dialog. Title and old value
 * are read in onCreateView, so they are fixed at construction.
 */
package com.misavio.txmls.ui.fragment.dailog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.ui.view.EditTextWithDelete;

/**
 * Edits one text value. The listener may be set after showDialog: it is read when 确定 is tapped.
 */
@SuppressLint("ValidFragment")
public class ChangeValueDialog extends DialogFragment implements View.OnClickListener {

    private String title;
    private String oldValue;
    private EditTextWithDelete editValue;
    private OnChangeTextListener listener;

    public ChangeValueDialog(String title, String oldValue) {
        this.title = title;
        this.oldValue = oldValue;
    }

    public void showDialog(FragmentManager fm) {
        // The style must be set before show creates the dialog, so it is set here and not in
        // onCreateView.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        show(fm, "ChangeValueDialog");
    }

    public void setOnChangeTextListener(OnChangeTextListener l) {
        listener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_value, container, false);
        ((TextView) view.findViewById(R.id.txt_title)).setText(title);
        // Kept in a field because onClick reads the text when 确定 is tapped.
        editValue = (EditTextWithDelete) view.findViewById(R.id.edit_value);
        editValue.setText(oldValue);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_sure).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sure && listener != null) {
            // For example, old value "abc" and input "  xyz " give onChange("abc", "xyz"); blank
            // input gives "".
            listener.onChange(oldValue, editValue.getText().toString().trim());
        }
        // Runs for both buttons, including 确定 when no listener is set.
        dismiss();
    }

    public interface OnChangeTextListener {
        void onChange(String oldValue, String newValue);
    }
}
