/*
 * Shows a read-only summary of a sign-up before it is submitted, with the confirm action mapped
 * onto the pay button. The request object comes from the "data" extra. The event name, time,
 * project name and price are read as separate extras. submit posts the request as JSON. On success
 * it opens SignupPayActivity with the returned apply code, returns RESULT_OK to the caller and
 * closes this screen.
 */
package com.misavio.txmls.ui.activity.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.request.SignUpRequest;
import com.misavio.txmls.http.ex.HttpHomeApi;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.ui.activity.user.SignupPayActivity;
import com.google.gson.Gson;
import com.neusoft.app.http.util.SimpleLoadDatahandler;
import com.neusoft.app.ui.widget.NeuTextView;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class SignUpSureActivity extends BaseActivity{

	SignUpRequest request;
	
	@Override
	protected void preparedCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_signup_detail);
	}

	@Override
	protected void initView() {
		// Hides the delete action so the shared layout offers only the confirm action.
		findViewById(R.id.txt_del).setVisibility(View.GONE);
		NeuTextView txtPay = (NeuTextView) findViewById(R.id.txt_pay);
		txtPay.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		txtPay.setText("确认信息");
	} 
	
	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("报名详情");
		
		// Must be read before updateUI, which takes the runner name and card number from it.
		request = (SignUpRequest) getIntent().getSerializableExtra("data");
		
		updateUI();
	}
	
	public void updateUI(){
		getTextView(R.id.txt_name).setText(getIntent().getStringExtra("event_name"));
		getTextView(R.id.txt_run_name).setText(request.getName());
		getTextView(R.id.txt_card_no).setText(request.getCardNum());
		
		// The time extra is expected as a 12-digit yyyyMMddHHmm string, which is split into a
		// yyyy-MM-dd date and an HH:mm time. A missing or unparsable value throws, so both labels
		// keep their placeholder text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		String date="未知";
		String time = "未知";
		try {
			long times = sdf.parse(getIntent().getStringExtra("event_time")).getTime();
			date = sdf1.format(times);
			time = sdf2.format(times);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getTextView(R.id.txt_time).setText(date);
		getTextView(R.id.txt_time_run).setText(time);
		getTextView(R.id.txt_project).setText(getIntent().getStringExtra("project_name"));
		// A missing price extra defaults to 0 and prints with two decimals, as "0.00元".
		getTextView(R.id.txt_price).setText(String.format("%.2f元", getIntent().getDoubleExtra("price", 0)));
	}
	
	public void submit(){
		showLoadingDialog();
		// Gson serializes the request's fields into the JSON body.
		new HttpHomeApi(mContext).signUpEvent(new Gson().toJson(request), new SimpleLoadDatahandler(){
			@Override
			public void onFailure(String msg) {
				showToast(msg);
				dismissLoadingDialog();
			}
			
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jo = new JSONObject(content);
					// Only retCode 1 counts as success. Any other code, a missing field or
					// malformed JSON falls into the same failure toast, and the dialog is
					// dismissed on every branch.
					if (1 == jo.getInt("retCode")) {
						dismissLoadingDialog();
						Intent intent = new Intent(mContext,SignupPayActivity.class);
						intent.putExtra("apply_code", jo.getString("applyCode"));
						startActivity(intent);
						// The result is set before finish so the calling screen receives RESULT_OK
						// after this one closes.
						setResult(RESULT_OK);
						finish();
					}else {
						dismissLoadingDialog();
						showToast("报名失败，稍后再试.");
					}
				} catch (Exception e) {
					dismissLoadingDialog();
					showToast("报名失败，稍后再试.");
					e.printStackTrace();
				}
			}
		});
	}

}
