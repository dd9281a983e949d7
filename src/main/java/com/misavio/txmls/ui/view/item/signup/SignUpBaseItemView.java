/*
 * Base for sign-up form rows: it inflates a layout with a name label, an editable field and a
 * read-only value text, reads label, hint, default text and touchability from SignUpItem
 * attributes, then calls updateUI so each subclass decides which value widget is shown. Whether
 * txtValue is visible then decides where setValue writes, where getValue reads, and which widget
 * receives the empty-value error hint.
 */
package com.misavio.txmls.ui.view.item.signup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misavio.txmls.R;

@SuppressLint("NewApi")
public abstract class SignUpBaseItemView extends RelativeLayout {
	protected TextView txtName;
	protected TextView txtValue;
	protected EditText editValue;
	protected String txtHint;
	protected String defaultValue;
	protected boolean isClickAble;

	/**
	 * Package-visible so subclasses can fire it; this class itself never attaches it to a view.
	 */
	OnSignClickListener listener;

	public SignUpBaseItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public SignUpBaseItemView(Context context) {
		this(context, null, 0);
	}

	public SignUpBaseItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Runs from the superclass constructor, so updateUI executes before any subclass field
	 * initializers or constructor body; subclasses may rely only on these inherited fields there.
	 */
	public void initView(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.view_signup_item, this);
		txtName = (TextView) findViewById(R.id.txt_name);
		editValue = (EditText) findViewById(R.id.edit_value);
		txtValue = (TextView) findViewById(R.id.txt_value);
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.SignUpItem);
		String name = attributes.getString(R.styleable.SignUpItem_sign_name);
		if (name != null) {
			txtName.setText(name);
		}
		// Fields are filled in before updateUI runs, so subclasses can read them there.
		// Clickability defaults to true.
		txtHint = attributes.getString(R.styleable.SignUpItem_sign_tip);
		defaultValue = attributes.getString(R.styleable.SignUpItem_sign_text);
		isClickAble = attributes.getBoolean(R.styleable.SignUpItem_sign_touchable, true);
		attributes.recycle();
		updateUI();
	}

	public abstract void updateUI();

	public void setName(String name) {
		txtName.setText(name);
	}

	public void setValue(String value) {
		// Only txtValue's visibility is checked: if it is not VISIBLE, editValue is used, whatever
		// its own visibility.
		if (txtValue.getVisibility() == View.VISIBLE) {
			txtValue.setText(value);
		} else {
			editValue.setText(value);
		}
	}

	public String getValue() {
		return txtValue.getVisibility() == View.VISIBLE ? txtValue.getText()
				.toString() : editValue.getText().toString();
	}

	public void showEmptyErr() {
		if (txtValue.getVisibility() == View.VISIBLE) {
			// A hint of Name becomes the red hint *Name; a missing hint gives just *.
			txtValue.setHint(String.format("*%s", txtHint == null ? "" : txtHint));
			txtValue.setHintTextColor(getResources().getColor(R.color.red));
		} else {
			editValue.setHint(String.format("*%s", txtHint == null ? ""
					: txtHint));
			editValue.setHintTextColor(getResources().getColor(R.color.red));
		}
	}

	public void hintEmptyErr() {
		if (txtValue.getVisibility() == View.VISIBLE) {
			// Restores the plain hint in grey on the same widget, undoing showEmptyErr.
			txtValue.setHint(txtHint == null ? "" : txtHint);
			txtValue.setHintTextColor(getResources().getColor(
					R.color.color_999999));
		} else {
			editValue.setHint(txtHint == null ? "" : txtHint);
			editValue.setHintTextColor(getResources().getColor(
					R.color.color_999999));
		}
	}

	public void hintRight() {
		this.findViewById(R.id.img_right).setVisibility(View.GONE);
	}

	public void hintLine() {
		this.findViewById(R.id.v_line).setVisibility(View.GONE);
	}

	public interface OnSignClickListener {
		public void onSignClick(View v);
	}

	public void setOnSignClickListener(OnSignClickListener listener) {
		this.listener = listener;
	}

}
