/*
 * Shows the signed-in user's profile, read from the shared user info in AppContext, and lets each
 * row edit one field. A row tap goes through onSetClick to a dialog or to another screen. Dialog
 * edits update the row at once and send a single key/value pair to the server through
 * changeUserInfo. Screen edits come back through onActivityResult and reread the shared user info.
 * A picked photo arrives in showImage, which previews it and uploads it. A confirmed field change
 * or upload sets isChange, so leaving the screen reports RESULT_OK to the caller.
 */
package com.misavio.txmls.ui.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.user.CountryEntity;
import com.misavio.txmls.entity.user.UserInfoEntity;
import com.misavio.txmls.http.ex.HttpHomeApi;
import com.misavio.txmls.http.ex.HttpUserApi;
import com.misavio.txmls.http.handler.HttpNoResultResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.common.PickPhotoActivity;
import com.misavio.txmls.ui.activity.verify.ChangePwdActivity;
import com.misavio.txmls.ui.fragment.dailog.ChangeValueDialog;
import com.misavio.txmls.ui.fragment.dailog.PickCityDialog;
import com.misavio.txmls.ui.fragment.dailog.PickYearDateDialog;
import com.misavio.txmls.ui.view.item.UserInfoItemView;
import com.misavio.txmls.util.DataFormatUtil;
import com.misavio.txmls.util.ImageLoaderUtil;
import com.misavio.txmls.util.TimeUtil;
import com.google.gson.JsonObject;
import com.neusoft.app.http.util.SimpleLoadDatahandler;
import com.neusoft.app.util.ObjectUtil;
import com.neusoft.app.util.VerifyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends PickPhotoActivity implements UserInfoItemView.OnSetClickListener {
	/**
	 * Set only after the server confirms a field change or a photo upload. onBackPressed reads it
	 * to pick the result code.
	 */
	boolean isChange;
	@Override
	protected void preparedCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_myziliao);
	}
	ImageView imgHead;
	/**
	 * vPassType gets no OnSetClickListener below, unlike the other rows.
	 */
	UserInfoItemView vCity, vName, vSex, vPassType, vPassCode, vBorn, vPhone, vMail, vPwd;
	@Override
	protected void initView() {
		imgHead = (ImageView) findViewById(R.id.img_head);
		vCity = (UserInfoItemView) findViewById(R.id.v_city);
		vName = (UserInfoItemView) findViewById(R.id.v_name);
		vSex = (UserInfoItemView) findViewById(R.id.v_sex);
		vPassType = (UserInfoItemView) findViewById(R.id.v_passtype);
		vPassCode = (UserInfoItemView) findViewById(R.id.v_passcode);
		vBorn = (UserInfoItemView) findViewById(R.id.v_born);
		vPhone = (UserInfoItemView) findViewById(R.id.v_phone);
		vMail = (UserInfoItemView) findViewById(R.id.v_mail);
		vPwd = (UserInfoItemView) findViewById(R.id.v_pwd);
		
		// pickHead is inherited from PickPhotoActivity. The chosen file path comes back through
		// showImage.
		imgHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickHead();
			}
		});
		vPassType.hintRight();
		vName.setOnSetClickListener(this);
		vSex.setOnSetClickListener(this);
		vPassCode.setOnSetClickListener(this);
		vBorn.setOnSetClickListener(this);
		vPhone.setOnSetClickListener(this);
		vPwd.setOnSetClickListener(this);
		vMail.setOnSetClickListener(this);
		vCity.setOnSetClickListener(this);
	}
	
	public void changeName(){
		// The dialog starts from the name currently shown. An empty result is ignored. Otherwise
		// the row is updated, but a request goes out only when the text differs from the old
		// value.
		ChangeValueDialog dialog = new ChangeValueDialog("修改姓名", vName.getValue());
		dialog.showDialog(getSupportFragmentManager());
		dialog.setOnChangeTextListener(new ChangeValueDialog.OnChangeTextListener() {
			
			@Override
			public void onChange(String old, String newName) {
				if(ObjectUtil.isNullOrEmpty(newName)){
					return;
				}else {
					vName.setValue(newName);
					if(!newName.equals(old)){
						changeUserInfo("realName", newName, "姓名");
					}
				}					
			}
		});
	}
	/**
	 * passCode, phone and email hold the full values, while the rows show the hint forms built by
	 * DataFormatUtil. The full values are what the edit screens and dialogs receive.
	 */
	private String passCode;
	public void changePcode(){
		Intent intent = new Intent(mContext, ChangeCardNoActivity.class);
		intent.putExtra("old_card", passCode);
		intent.putExtra("old_type", pType);
		// Request codes 102 here and 101 below must match the branches in onActivityResult.
		startActivityForResult(intent, 102);
	}
	
	private String phone;
	
	public void changeMoblie(){
		Intent intent = new Intent(mContext, ChangeMobileActivity.class);
		intent.putExtra("old_mobile", phone);
		startActivityForResult(intent, 101);
	}
	
	private String email;
	
	public void changeEmail(){
		ChangeValueDialog dialog = new ChangeValueDialog("修改邮箱", email);
		dialog.showDialog(getSupportFragmentManager());
		dialog.setOnChangeTextListener(new ChangeValueDialog.OnChangeTextListener() {
			
			@Override
			public void onChange(String old, String newName) {
				// An empty or badly formatted address shows a toast and leaves both email and the
				// row unchanged.
				if(!ObjectUtil.isNullOrEmpty(newName)&&VerifyUtil.isEmailFormatte(newName)){
					email = newName;
					vMail.setValue(DataFormatUtil.getEmailHint(newName));
					if(!newName.equals(old)){
						changeUserInfo("email", newName, "邮箱");
					}
				}else {
					showToast("邮箱格式不正确");
				}					
			}
		});
	}

	/**
	 * Index into gender. updateUI maps a stored sex of "1" to 1 and anything else to 0. The index
	 * itself, as a string, is what gets sent.
	 */
	int sexIndex = 0;
	public void chooseGender(){
		AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
		ab.setTitle("选择性别");
		ab.setSingleChoiceItems(gender, sexIndex, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				vSex.setValue(gender[which]);
				// Choosing the entry that is already selected only closes the dialog and sends
				// nothing.
				if(which!=sexIndex){
					sexIndex = which;
					changeUserInfo("sex", String.valueOf(sexIndex), "性别");
				}
				dialog.dismiss();
			}
		});
		ab.show();
	}
	
	/**
	 * A 1-based type code, so the label is passType[pType-1]. The default of 1 stays if parsing
	 * fails.
	 */
	int pType = 1;
	String[] passType = {"身份证","护照","军官证","台胞证"};
	String[] gender = {"女", "男"};
	
	public void choosePassType(){
	}
	
	public void chooseBorn(){
		PickYearDateDialog pickDialog = PickYearDateDialog.newInstance(vBorn.getValue());
		pickDialog.showDialog(getSupportFragmentManager());
		pickDialog.setOnPickTimeListener(new PickYearDateDialog.OnPickTimeListener() {
			
			@Override
			public void onPick(int year, int month, int day) {
				// For example, year 1990, month 3 and day 7 show as "1990-03-07" in the row and
				// are sent as "19900307".
				String m, s;
				if(month<10)
					m = "0"+month;
				else
					m = ""+month;
				if(day<10)
					s = "0"+day;
				else
					s = ""+day;
					
				vBorn.setValue(year+"-"+m+"-"+s);
				changeUserInfo("birthDay", year+m+s, "出生日期");
			}
		});
	}
	public void chooseArea(){
		PickCityDialog pcD = new PickCityDialog();
		pcD.showDialog(getSupportFragmentManager());
		pcD.setOnPickCityListener(new PickCityDialog.OnPickCityListener() {
			
			@Override
			public void onPick(CountryEntity country, CountryEntity province,
					CountryEntity city) {
				// Country only gives the country name and its code. Adding a province replaces the
				// name with the province name and gives the code "country,province". Adding a city
				// appends " city" and ",city" to each. If there is no province, a city is appended
				// to the country name.
				String code = country.getCode(), area = country.getName();
				if(province!=null){
					area = province.getName();
					code+=","+province.getCode();
				}
				if(city!=null){
					area+=" "+city.getName();
					code+=","+city.getCode();
				}
				
				vCity.setValue(area);
				changeUserInfo("country", code, "地区");
			}
		});
	}

	/**
	 * The password row starts its screen without a result, so it never sets isChange.
	 */
	@Override
	public void onSetClick(View v) {
		switch (v.getId()) {
		case R.id.v_passtype:
			choosePassType();
			break;
		case R.id.v_name:
			changeName();
			break;
		case R.id.v_sex:
			chooseGender();
			break;
		case R.id.v_passcode:
			changePcode();
			break;
		case R.id.v_born:
			chooseBorn();
			break;
		case R.id.v_city:
			chooseArea();
			break;
		case R.id.v_phone:
			changeMoblie();
			break;
		case R.id.v_mail:
			changeEmail();
			break;
		case R.id.v_pwd:
			startActivity(mContext, ChangePwdActivity.class);
			break;
		}
	}
	@Override
	public void showImage(String photo) {
		ImageLoaderUtil.displayHeadDefault("file://"+photo, imgHead);
		uploadPhoto(photo);
	}
	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("个人资料");
		updateUI();
	}
	/**
	 * With no user info in AppContext, every row keeps its layout value.
	 */
	public void updateUI(){
		UserInfoEntity userInfo = AppContext.getInstance().getUserInfo();
		if(userInfo!=null){
			email = userInfo.getEMAIL();
			passCode = userInfo.getIDENTIFICATIONNO();
			phone = userInfo.getMOBILE();
			ImageLoaderUtil.displayHeadDefault(userInfo.getIMAGEPATH(), imgHead);
			vName.setValue(userInfo.getREALNAME());
			sexIndex = "1".equals(userInfo.getSEX())? 1:0;
			vSex.setValue(gender[sexIndex]);
			vBorn.setValue(TimeUtil.getBornDateFormat(userInfo.getBIRTHDAY()));
			vMail.setValue(DataFormatUtil.getEmailHint(userInfo.getEMAIL()));
			vPassCode.setValue(DataFormatUtil.getPassCodeHint(userInfo.getIDENTIFICATIONNO()));
			// A parse failure keeps the previous pType, and any value above 4 falls back to 1
			// before indexing passType.
			try {
				pType = Integer.parseInt(userInfo.getIDENTIFICATIONTYPE());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if(pType>4)
				pType = 1;
			vPassType.setValue(passType[pType-1]);
			vPhone.setValue(DataFormatUtil.getMobileHint(userInfo.getMOBILE()));
			// For "CHN" the row shows the province and city text. For any other country it shows
			// the country text only.
			if("CHN".equals(userInfo.getCOUNTRY())){
				vCity.setValue(userInfo.getPROVINCE_TEXT()+" "+userInfo.getCITY_TEXT());
			}else 
				vCity.setValue(userInfo.getCOUNTRY_TEXT());
		}
	}
	public void uploadPhoto(String file){
		showLoadingDialog();
		new HttpUserApi(mContext).uploadHead(file, new SimpleLoadDatahandler() {
			
			@Override
			public void onSuccess(String content) {
				dismissLoadingDialog();
				try {
					JSONObject json  = new JSONObject(content);
					int code = json.getInt("retCode");
					// A retCode of 1 means success. The returned imagePath is stored in the shared
					// user info so that later reads of it see the new photo. A JSON parse error is
					// reported the same way as a failed upload.
					if(code==1){
						isChange = true;
						showToast("头像上传成功");
						AppContext.getInstance().getUserInfo().setIMAGEPATH(json.getString("imagePath"));
					}else {
						showToast("头像上传失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("头像上传失败");
				}
			}
			
			@Override
			public void onFailure(String msg) {
				showToast(msg);
				dismissLoadingDialog();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Without a change, no result is set before finishing, so the caller gets the default
		// result.
		if(isChange)
			setResult(RESULT_OK);
		finish();
	}
	
	@Override
	protected void onTitleBackPressed() {
		// The title-bar back button takes the same path as the system back key, so the result
		// logic lives in one place.
		onBackPressed();
	}
	
	/**
	 * Builds a request body such as {"msgId":10004,"objKey":"sex","objValue":"1"}. keyTip is the
	 * field label that prefixes the success and failure toasts.
	 */
	public void changeUserInfo(String key, String value, final String keyTip){
		JsonObject json = new JsonObject();
		json.addProperty("msgId", 10004);
		json.addProperty("objKey", key);
		json.addProperty("objValue", value);
		
		showLoadingDialog();
		new HttpUserApi(mContext).uploadUserInfo(json.toString(), new HttpNoResultResponeListener(this) {
			
			@Override
			public void responeDataFail(ResponeStatus status, String errMsg) {
				// This callback does not set isChange, and the row keeps the value the user
				// entered.
				showLoadDataErr(status, keyTip+"修改失败");
			}
			
			@Override
			public void responeData() {
				dismissLoadingDialog();
				showSuccessToast(keyTip+"修改成功");
				isChange = true;
				// After a successful change, calls insertJifen with 10 and an empty handler, so
				// its outcome is ignored.
				new HttpHomeApi(mContext).insertJifen(10, new SimpleLoadDatahandler());
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 101 returns from the mobile screen and 102 from the card screen. Both read the
		// new value from the shared user info, not from the returned intent.
		if(requestCode==101){
			if(resultCode==RESULT_OK){
				phone = AppContext.getInstance().getUserInfo().getMOBILE();
				vPhone.setValue(DataFormatUtil.getMobileHint(phone));
			}
		}else if(requestCode == 102){
			if(resultCode == RESULT_OK){
				passCode = AppContext.getInstance().getUserInfo().getIDENTIFICATIONNO();
				vPassCode.setValue(DataFormatUtil.getPassCodeHint(passCode));
				try {
					// Same parsing and fallback as in updateUI, applied to the type saved by the
					// card screen.
					pType = Integer.parseInt(AppContext.getInstance().getUserInfo().getIDENTIFICATIONTYPE());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if(pType>4)
					pType = 1;
				vPassType.setValue(passType[pType-1]);
			}
		}
	}

}
