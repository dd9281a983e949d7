package com.neusoft.app.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextUtil {

	/**
	 * Hides the soft keyboard shown for the EditText and takes the focus away from it.
	 */
	public static void clearEditFoucus(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		editText.clearFocus();
	}
}
