/*
 * Hosts the event sign-up steps in one fragment container. initData reads the event id, name and
 * time from the intent, then shows SignupCardFragment for that id. gotoInfo swaps in
 * SignupInfoFragment built from the entity and request it is given, adding the change to the back
 * stack so Back returns to the card step. getComName and getComTime expose the name and time read
 * in initData.
 */
package com.misavio.txmls.ui.activity.signup;

import android.os.Bundle;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.home.EventSignUpEntity;
import com.misavio.txmls.entity.request.SignUpRequest;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.ui.fragment.event.signup.SignupCardFragment;
import com.misavio.txmls.ui.fragment.event.signup.SignupInfoFragment;

public class SignUpEventActivity extends BaseActivity{
	
	String eventId;
	String comName;
	String comTime;

	public String getComName() {
		return comName;
	}

	public String getComTime() {
		return comTime;
	}

	@Override
	protected void preparedCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_signup);
	}

	@Override
	protected void initView() {
	}
	
	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("报名");
		eventId = getIntent().getStringExtra("event_id");
		comName = getIntent().getStringExtra("event_name");
		comTime = getIntent().getStringExtra("event_time");
		// The fields must be filled before this line, because the fragment receives eventId
		// through its constructor.
		instantiateFrament(R.id.frag_sign, new SignupCardFragment(eventId));
	}
	public void gotoInfo(EventSignUpEntity info,SignUpRequest request) {
		instantiateFramentToBackStack(R.id.frag_sign, new SignupInfoFragment(info,request));
	}
	
	

}
