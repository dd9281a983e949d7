/*
 * Collects an ID document type and number for an event sign-up, checks them on the device and
 * sends them to the server. Each keystroke in the number field strips any character that is not an
 * ASCII letter or digit. On Next, the fragment sends a lookup request with msgId 10049. Depending
 * on retCode, it either opens login and retries after a successful login, or passes the result to
 * the host SignUpEventActivity through gotoInfo. The zero-based pType field is shared by the type
 * dialog, the ID-card check and both request payloads.
 */
package com.misavio.txmls.ui.fragment.event.signup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.home.EventSignUpEntity;
import com.misavio.txmls.entity.request.SignUpRequest;
import com.misavio.txmls.http.ex.HttpHomeApi;
import com.misavio.txmls.ui.activity.signup.SignUpEventActivity;
import com.misavio.txmls.ui.activity.verify.LoginActivity;
import com.misavio.txmls.ui.fragment.BaseFragment;
import com.misavio.txmls.ui.view.EditTextWithDelete;
import com.misavio.txmls.util.IDCardUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.neusoft.app.http.util.SimpleLoadDatahandler;
import com.neusoft.app.util.LogUtil;
import com.neusoft.app.util.ObjectUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor with the event id is what the ValidFragment lint check flags.
 */
@SuppressLint("ValidFragment")
public class SignupCardFragment extends BaseFragment {
	/**
	 * Holds a zero-based index into passType, so the codes in the trailing comment are pType+1. It
	 * starts at 0, so the first entry is preselected in the dialog and the ID-card check applies
	 * even if the user never opens the dialog.
	 */
	int pType=0;  //1:身份证,2:护照,3:军官证,4:台胞证
	TextView txtType,txtCard;
	String[] passType=new String[]{"身份证","护照","军官证","台胞证"};
	EditTextWithDelete editCard;

	/**
	 * Taken from the arguments bundle in initData and sent as compId in both the lookup JSON and
	 * the SignUpRequest.
	 */
	private String eventId;
	SignUpEventActivity mActivity;
	public SignupCardFragment() {
	}
	/**
	 * The id goes into the arguments bundle rather than a field, so a fragment the framework
	 * recreates through the no-arg constructor still has it.
	 */
	public SignupCardFragment(String eventId) {
		Bundle args=new Bundle();
		args.putString("eventId", eventId);
		setArguments(args);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host is not a SignUpEventActivity, the cast throws, the trace is printed and
			// mActivity stays null.
			mActivity=(SignUpEventActivity) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void prepareCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.frag_signup_ideno);
	}

	@Override
	protected void initView() {
		txtType=getTextView(R.id.txt_zj_type);
		txtCard=getTextView(R.id.txt_cardnum);
		editCard=(EditTextWithDelete)findViewById(R.id.edit_cardnum);
		txtCard.setOnClickListener(this);
		txtType.setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		editCard.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count){
				// For example, "1101-05 x" becomes "110105x". Calling setText fires this watcher
				// again, but the second pass finds nothing to strip and returns, so it does not
				// loop. The cursor is then moved to the end.
				String cardNum = editCard.getText().toString();
				String regEx = "[^a-zA-Z0-9]";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(cardNum);
				String str = m.replaceAll("").trim();
				if (!cardNum.equals(str)) {
					editCard.setText(str);
					editCard.setSelection(str.length());
					return;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_zj_type:
				choosePassType();
				break;
			// This label stands in for the input until a type is chosen, so a tap here only
			// prompts for the type first.
			case R.id.txt_cardnum:
				showToast("请先选择证件类型");
				break;
			case R.id.btn_next:
				requestData();
				break;
			default:
				break;
		}
	}
	public void choosePassType(){
		AlertDialog.Builder builder = new AlertDialog.Builder (getActivity());
		builder.setTitle ("选择证件类型");
		builder.setSingleChoiceItems (passType,pType, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				txtType.setText(passType[which]);
				if (which!=pType) {
					pType=which;
				}
				// Any choice, even the one already selected, swaps the placeholder label for the
				// editable field.
				txtCard.setVisibility(View.GONE);
				editCard.setVisibility(View.VISIBLE);
				dialog.dismiss();

			}
		});
		builder.show ();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		eventId=getArguments().getString("eventId");
	}
	public void requestData(){
		final String cardNo=editCard.getText().toString().trim();
		if(ObjectUtil.isNullOrEmpty(cardNo)){
			showToast("请输入证件号");
			return;
		}
		// IDCardUtil validation runs only for index 0. Every other type accepts any non-empty
		// value.
		if(pType==0&&!IDCardUtil.isIDCard(editCard.getText().toString())){
			showToast("请输入有效的身份证号码");
			return;
		}
		JsonObject json = new JsonObject();
		json.addProperty("msgId", 10049);
		// Converts to the one-based code, for example index 1 is sent as 2.
		json.addProperty("cardType", pType+1);
		json.addProperty("cardNum", cardNo);
		json.addProperty("compId", eventId);
		showLoadingDialog();
		new HttpHomeApi(getActivity()).getInfoByCard(json.toString(), new SimpleLoadDatahandler(){
			@Override
			public void onSuccess(String content) {
				dismissLoadingDialog();
				LogUtil.e("content--->"+content);
				try {
					// The request is built before parsing, so every retCode except 0 reaches
					// gotoInfo with it.
					final SignUpRequest request=new SignUpRequest();
					request.setCompId(eventId);
					//1:身份证,2:护照,3:军官证,4:台胞证
					request.setCardType(pType+1);
					request.setCardNum(cardNo);
					JSONObject jo = new JSONObject(content);
					int status=jo.getInt("retCode");
					// retCode 0 sends the user to login. retCode 1 with retObj yields a parsed
					// entity, and any other outcome passes null. If the content is not JSON or
					// lacks retCode, a JSONException is printed and nothing navigates.
					if(status==0){
						startActivityForResult(new Intent(getActivity(),LoginActivity.class), LoginActivity.LOGIN_REQUEST_CODE);
					}else if(status==1){
						//查询报名者信息成功
						if(jo.has("retObj")){
							mActivity.gotoInfo(new Gson().fromJson(jo.getString("retObj"),EventSignUpEntity.class),request);
						}else{
							mActivity.gotoInfo(null,request);
						}
					}else{
						mActivity.gotoInfo(null,request);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String msg) {
				showErrorToast(msg);
				dismissLoadingDialog();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login, the lookup is sent again using the current type and field
		// text.
		if(requestCode==LoginActivity.LOGIN_REQUEST_CODE&&resultCode==Activity.RESULT_OK){
			requestData();
		}
	}

}
