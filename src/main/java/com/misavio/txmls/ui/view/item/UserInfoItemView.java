/*
 * Label-and-value row that inflates its own layout, fills name and value from UserInfoItem
 * attributes, and forwards taps on the row body to an OnSetClickListener, passing the row itself.
 * Callers can then change or read the value text, hide the img_right view, and show or hide an
 * error tip view that is looked up on first use and kept.
 */
package com.misavio.txmls.ui.view.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.txmls.R;

@SuppressLint("NewApi")
public class UserInfoItemView extends LinearLayout {
	private TextView txtName, txtValue;
	private TextView txtErrTip;
	OnSetClickListener listener;

	public UserInfoItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public UserInfoItemView(Context context) {
		this(context, null, 0);
	}

	public UserInfoItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void initView(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.view_userinfo_item, this);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtValue = (TextView) findViewById(R.id.txt_value);
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.UserInfoItem);
		// A missing attribute leaves the layout's own text in place, for both name and value.
		String name = attributes.getString(R.styleable.UserInfoItem_info_name);
		if (name != null) {
			txtName.setText(name);
		}
		String value = attributes.getString(R.styleable.UserInfoItem_info_value);
		if (value != null) {
			txtValue.setText(value);
		}

		findViewById(R.id.rel_body).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is read at tap time, so it may be set after construction;
						// the row, not the tapped child, is passed.
						if (listener != null) {
							listener.onSetClick(UserInfoItemView.this);
						}
					}
				});
		attributes.recycle();
	}

	public void setName(String name) {
		txtName.setText(name);
	}

	public void setValue(String value) {
		txtValue.setText(value);
	}

	public String getValue() {
		// Reads the displayed text, so it reflects both the attribute value and any later setValue
		// call.
		return txtValue.getText().toString();
	}

	public void hintRight() {
		this.findViewById(R.id.img_right).setVisibility(View.GONE);
	}

	public void showErrTip() {
		// txtErrTip is cached on first use and shared with hintErrTip, so either method may be
		// called first.
		if (txtErrTip == null) {
			txtErrTip = (TextView) findViewById(R.id.txt_error_tip);
		}
		txtErrTip.setVisibility(View.VISIBLE);
	}

	public void hintErrTip() {
		if (txtErrTip == null) {
			txtErrTip = (TextView) findViewById(R.id.txt_error_tip);
		}
		txtErrTip.setVisibility(View.GONE);
	}

	public interface OnSetClickListener {
		public void onSetClick(View v);
	}

	public void setOnSetClickListener(OnSetClickListener listener) {
		this.listener = listener;
	}

}
