/*
 * Clickable row that inflates a name-and-icon layout into itself, fills the text and icon from
 * UserInfoItem attributes, and reports taps on the row body to one OnSetClickListener, passing
 * this view. Every constructor funnels into initView, so the child views exist before setName can
 * be called.
 */
package com.misavio.txmls.ui.view.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.txmls.R;

@SuppressLint("NewApi")
public class TextItemView extends LinearLayout {
	private TextView txtName;
	OnSetClickListener listener;

	public TextItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public TextItemView(Context context) {
		this(context, null, 0);
	}

	public TextItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * When no label is given, the layout's own text is kept.
	 */
	public void initView(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.view_info_item, this);
		txtName = (TextView) findViewById(R.id.txt_name);
		ImageView imgIcon = (ImageView) findViewById(R.id.img_icon);
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.UserInfoItem);
		String name = attributes.getString(R.styleable.UserInfoItem_info_name);
		if (name != null) {
			txtName.setText(name);
		}
		// With no info_src attribute the id is -1, and that value is still passed to
		// setImageResource.
		int iconId = attributes.getResourceId(R.styleable.UserInfoItem_info_src, -1);
		imgIcon.setImageResource(iconId);
		// The listener is read at tap time, so it may be set after construction; until then taps
		// do nothing.
		findViewById(R.id.rel_body).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onSetClick(TextItemView.this);
						}
					}
				});
		// The TypedArray is recycled only after every attribute has been read from it.
		attributes.recycle();
	}

	public void setName(String name) {
		txtName.setText(name);
	}

	public interface OnSetClickListener {
		public void onSetClick(View v);
	}

	public void setOnSetClickListener(OnSetClickListener listener) {
		this.listener = listener;
	}

}
