/*
 * Sign-up row that uses the editable field, applies any hint and default text from attributes,
 * hides the img_right view, and can strip unwanted characters from input as it is typed.
 */
package com.misavio.txmls.ui.view.item.signup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.neusoft.app.util.ObjectUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class SignUpItemView extends SignUpBaseItemView {

	public SignUpItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SignUpItemView(Context context) {
		this(context, null, 0);
	}

	public SignUpItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void updateUI() {
		editValue.setVisibility(View.VISIBLE);
		if (txtHint != null) {
			editValue.setHint(txtHint);
		}
		if (defaultValue != null) {
			editValue.setText(defaultValue);
		}
		hintRight();
	}

	public void setEditMatch(String match) {
		// If ObjectUtil.isNullOrEmpty rejects the pattern no watcher is added; each accepted call
		// adds another watcher.
		if (!ObjectUtil.isNullOrEmpty(match)) {
			editValue.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence cs, int start,
						int before, int count) {
					String old = editValue.getText().toString();
					// On each change all matches are deleted and the rest trimmed: with pattern
					// [^0-9], typing a1 2 leaves 12, and the caret moves to the end.
					Pattern p = Pattern.compile(match);
					Matcher m = p.matcher(cs);
					String back = m.replaceAll("").trim();
					// Writing back only when the text differs stops the setText call from
					// retriggering this watcher without end, since the second pass finds nothing
					// to remove.
					if (!old.equals(back)) {
						editValue.setText(back);
						editValue.setSelection(back.length());
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
	}
}
