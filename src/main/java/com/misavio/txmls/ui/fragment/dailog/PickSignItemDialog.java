/*
 * Single-choice list dialog. onCreateView fills a ListView from items and checks checkedIndex; on
 * 确定 it passes the checked row to the listener and dismisses. items, checkedIndex and title are
 * read only when the view is built, so setTitle must come before showDialog, and without it the
 * title text is null.
 */
package com.misavio.txmls.ui.fragment.dailog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.misavio.txmls.R;

/**
 * Picks one of the items, starting at checkedIndex. The listener may be set after showDialog: it
 * is read when 确定 is tapped and gets the index into items.
 */
@SuppressLint("ValidFragment")
public class PickSignItemDialog extends DialogFragment {

    private String[] items;
    private int checkedIndex;
    private String title;
    private ListView listItem;
    private OnPickSignListener listener;

    public PickSignItemDialog(String[] items, int checkedIndex) {
        this.items = items;
        this.checkedIndex = checkedIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showDialog(FragmentManager fm) {
        // The style is set before show so it applies to the dialog being created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        show(fm, "PickSignItemDialog");
    }

    public void setOnPickSignListener(OnPickSignListener l) {
        listener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pick_sign_item, container, false);
        ((TextView) view.findViewById(R.id.txt_title)).setText(title);
        listItem = (ListView) view.findViewById(R.id.list_item);
        // Single choice lets getCheckedItemPosition report the one row the user tapped.
        listItem.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listItem.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice, items));
        // Pre-checks a row; for example, items {"S","M","L"} with checkedIndex 1 opens with M
        // checked and reports 1 if the user taps nothing.
        listItem.setItemChecked(checkedIndex, true);
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Gets ListView.INVALID_POSITION (-1) when no row is checked.
                    listener.onPick(listItem.getCheckedItemPosition());
                }
                // Dismisses whether or not a listener is set.
                dismiss();
            }
        });
        return view;
    }

    public interface OnPickSignListener {
        void onPick(int position);
    }
}
