/*
 * Sign-up row that shows its value as read-only text and, when touchable, reports taps on the row
 * body to the OnSignClickListener.
 */
package com.misavio.txmls.ui.view.item.signup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.misavio.txmls.R;

@SuppressLint("NewApi")
public class SignUpTipItemView extends SignUpBaseItemView {

	public SignUpTipItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SignUpTipItemView(Context context) {
		this(context, null, 0);
	}

	public SignUpTipItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void updateUI() {
		txtValue.setVisibility(View.VISIBLE);
		// The default text is shown only when a hint attribute is also present.
		if (txtHint != null && defaultValue != null) {
			txtValue.setText(defaultValue);
		}
		txtValue.setHint(txtHint);
		// With sign_touchable false no click handler is set, so a listener set later never fires.
		if (isClickAble) {
			findViewById(R.id.rel_body).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onSignClick(SignUpTipItemView.this);
							}
						}
					});
		}
	}

	public void setValueColor(int color) {
		txtValue.setTextColor(color);
	}
}
