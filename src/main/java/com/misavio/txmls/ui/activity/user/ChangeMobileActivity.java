/*
 * Changes the account's mobile number using the SMS code flow inherited from VerifyCodeActivity,
 * which owns the phone and code fields, the mobile value and getCode. Tapping get-code rejects the
 * old number and otherwise calls getCode. The server reply arrives in responseCode, which either
 * confirms the send or cancels via timeCancle with an error toast. Tapping confirm uploads the
 * inherited mobile together with the typed code. On success it updates the cached user info and
 * the saved login name, then finishes with RESULT_OK.
 */
package com.misavio.txmls.ui.activity.user;

import android.os.Bundle;
import android.view.View;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.http.ex.HttpHomeApi;
import com.misavio.txmls.http.ex.HttpUserApi;
import com.misavio.txmls.http.handler.HttpNoResultResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.verify.VerifyCodeActivity;
import com.misavio.txmls.ui.view.EditTextWithDelete;
import com.google.gson.JsonObject;
import com.neusoft.app.http.util.SimpleLoadDatahandler;
import com.neusoft.app.ui.widget.NeuButton;
import com.neusoft.app.ui.widget.NeuTextView;
import com.neusoft.app.util.ObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMobileActivity extends VerifyCodeActivity{
	
	NeuButton btnChange;
	/**
	 * Starts empty, but initData replaces it with the extra, which is null when the extra is
	 * absent.
	 */
	private String oldMobile = "";
	
	@Override
	protected void preparedCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_change_mobile);
	}

	@Override
	protected void initView() {
		// These fields are declared in VerifyCodeActivity, so they must be bound here before any
		// of its code uses them.
		editPhone = (EditTextWithDelete) findViewById(R.id.edit_phone);
		txtCode = (NeuTextView) findViewById(R.id.txt_getcode);
		editCode = (EditTextWithDelete) findViewById(R.id.edit_code);
		btnChange = (NeuButton) findViewById(R.id.btn_zhuce);
		
		txtCode.setOnClickListener(this);
		btnChange.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_getcode:
			getChangeCode();
			break;
		case R.id.btn_zhuce:
			changeUserInfo();
			break;
		default:
			break;
		}
	}
	
	public void getChangeCode(){
		// Compares the trimmed input with the old number. If oldMobile is null, equals returns
		// false and a code is requested.
		if (editPhone.getText().toString().trim().equals(oldMobile)) {
			showToast("请输入新手机号码");
		}else{
			getCode();
		}
	}
	
	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("修改手机号码");
		// An inherited field, set here before any click can reach getCode.
		businessId = 1;
		oldMobile = getIntent().getStringExtra("old_mobile");
	}
	
	@Override
	public void responseCode(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// Only retCode 1 counts as a sent code. Any other code is reported as the number being
			// registered already, and a malformed reply gets a generic failure. timeCancle runs on
			// both failure paths.
			if (json.getInt("retCode") == 1) {
				showSuccess();
			}else{
				timeCancle();
				showErrorToast("手机号码已被注册 ,请更换其他号码");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			timeCancle();
			showErrorToast("获取验证码失败");
		}
	}
	
	
	public void changeUserInfo(){
		// Checks the inherited mobile field rather than the current text of editPhone.
		if (ObjectUtil.isNullOrEmpty(mobile)) {
			showToast("请输入手机号");
		}else if(ObjectUtil.isNullOrEmpty(editCode.getText().toString().trim())){
			showToast("请输入正确的验证码");
		}else{
			JsonObject json= new JsonObject();
			json.addProperty("msgId", 10004);
			json.addProperty("objKey", "mobile");
			json.addProperty("objValue", mobile);
			json.addProperty("code", editCode.getText().toString().trim());
			showLoadingDialog();
			new HttpUserApi(mContext).uploadUserInfo(json.toString(), new HttpNoResultResponeListener(this) {
				@Override
				public void responeDataFail(ResponeStatus status, String errMsg) {
					showLoadDataErr(status, "手机号码修改失败");
				}
				@Override
				public void responeData() {
					dismissLoadingDialog();
					showSuccessToast("手机号码修改成功");
					new HttpHomeApi(mContext).insertJifen(10,new SimpleLoadDatahandler());
					setResult(RESULT_OK);
					AppContext.getInstance().getUserInfo().setMOBILE(mobile);
					// The saved login name is rewritten only when it equals the old number. A
					// login name that was anything else is left as it is.
					if (preUtil.getString("login_name", "").equals(oldMobile)) preUtil.put("login_name", mobile);
					finish();
				}
			});
		}
		
	}
	

}
