/*
 * Shows the event sign-up type screen and reads the event id from the intent into eventId.
 * initView registers this activity as the click listener for the two option views, one for signing
 * up oneself and one for signing up someone else, so their taps reach onClick.
 */
package com.misavio.txmls.ui.activity.signup;

import android.os.Bundle;
import android.view.View;

import com.misavio.txmls.R;
import com.misavio.txmls.ui.activity.BaseActivity;

public class SingUpTypeActivity extends BaseActivity{

	String eventId;
	
	@Override
	protected void preparedCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_signup_type);
	}

	@Override
	protected void initView() {
		findViewById(R.id.txt_sign_owner).setOnClickListener(this);
		findViewById(R.id.txt_sign_other).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}
	
	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("赛事报名");
		eventId = getIntent().getStringExtra("event_id");
	}

	
}
