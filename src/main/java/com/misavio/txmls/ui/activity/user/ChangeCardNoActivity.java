/*
 * Changes the user's identity document type and number. initData loads the current type code and
 * number from the intent. The type dialog can change the code, and the confirm button starts a
 * chain that runs one step at a time. chechCardNo checks the input locally and then asks the
 * server whether the number is usable. Next, changeCardType uploads the type, and only after it
 * succeeds does changeCardNo upload the number. The final success updates the cached user info and
 * finishes with RESULT_OK.
 */
package com.misavio.txmls.ui.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.user.UserInfoEntity;
import com.misavio.txmls.http.ex.HttpHomeApi;
import com.misavio.txmls.http.ex.HttpUserApi;
import com.misavio.txmls.http.ex.HttpVerifyApi;
import com.misavio.txmls.http.handler.HttpNoResultResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.ui.view.EditTextWithDelete;
import com.misavio.txmls.ui.view.item.UserInfoItemView;
import com.misavio.txmls.util.IDCardUtil;
import com.google.gson.JsonObject;
import com.neusoft.app.http.util.SimpleLoadDatahandler;
import com.neusoft.app.ui.widget.NeuButton;
import com.neusoft.app.util.ObjectUtil;

public class ChangeCardNoActivity extends BaseActivity{
	
	private NeuButton btnSure;
	private EditTextWithDelete editCard;
	private UserInfoItemView txtCardType;
	private TextView txtErr;
	
	/**
	 * Labels for the four document types. The label for a type code is at index code - 1.
	 */
	String[] passType={"身份证","护照","军官证","台胞证"};
	/**
	 * Holds the currently selected type code (1 to 4), not just the original one. The dialog
	 * overwrites it, and changeCardType uploads it.
	 */
	private int oldType=1;
	private String oldCard;
	
	@Override
	protected void preparedCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_change_card);
	}

	@Override
	protected void initView() {
		txtErr = getTextView(R.id.txt_card_err);
		txtCardType = (UserInfoItemView) findViewById(R.id.v_passtype);
		btnSure = (NeuButton) findViewById(R.id.btn_zhuce);
		editCard = (EditTextWithDelete) findViewById(R.id.edit_cardnum);
		
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so surrounding spaces neither fail validation nor make an unchanged
				// number look different.
				chechCardNo(editCard.getText().toString().trim());
			}
		});
		txtCardType.setOnSetClickListener(new UserInfoItemView.OnSetClickListener() {
			@Override
			public void onSetClick(View v) {
				choosePassType();
			}
		});
		editCard.setOnClearListener(new EditTextWithDelete.OnClearListener() {
			@Override
			public void onClear() {
				// Clearing the field also clears any stale error message, as afterTextChanged does
				// when the text becomes empty.
				txtErr.setText("");
			}
		});
		editCard.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 0) {
					txtErr.setText("");
				}
				
			}
		});
	}
	
	public void chechCardNo(String cardno){
		// cardno is never null here. A missing old_card extra leaves oldCard null, so any input
		// passes this check.
		if (cardno.equals(oldCard)) {
			showToast("请输入不同的证件号");
		}else{
			// Only type 1 gets a local format check. The other types go straight to the server
			// check.
			if (oldType == 1) {
				if (!IDCardUtil.isIDCard(cardno)) {
					showToast("请输入有效的身份证号码");
					return;
				}
			}
			JsonObject json = new JsonObject();
			json.addProperty("msgId", 10031);
			json.addProperty("identificationno", cardno);
			// This dialog stays up through both uploads. In this class it is dismissed explicitly
			// only in changeCardNo's success handler.
			showLoadingDialog();
			new HttpVerifyApi(mContext).checkCardNo(json.toString(), new HttpNoResultResponeListener(this) {
				@Override
				public void responeDataFail(ResponeStatus status, String errMsg) {
					showLoadDataErr(status, errMsg);
					// The error label is set after showLoadDataErr, so the inline message remains
					// alongside the general error display.
					txtErr.setText("证件号不可用");
				}
				@Override
				public void responeData() {
					txtErr.setText("");
					changeCardType();
				}
			});
		}
	}
	
	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("修改身份证件");
		
		// Defaults to 1 when the extra is absent.
		oldType = getIntent().getIntExtra("old_type", 1);
		oldCard = getIntent().getStringExtra("old_card");
		
		// Codes above 4 fall back to 1. For example, an extra of 7 becomes 1 and shows
		// passType[0].
		if (oldType > 4) {
			oldType=1;
		}
		txtCardType.setValue(passType[oldType-1]);
		editCard.setText(oldCard);
		if (!ObjectUtil.isNullOrEmpty(oldCard)) {
			// Puts the cursor after the pre-filled number.
			editCard.setSelection(oldCard.length());
		}
	}
	
	public void choosePassType() {
		AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
		ab.setTitle("选择证件类型");
		// Preselects the entry for the current code (code 3 selects index 2).
		ab.setSingleChoiceItems(passType, oldType - 1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				txtCardType.setValue(passType[which]);
				// With the current code at 1, picking index 2 sets the code to 3 and clears the
				// number. Picking the already selected entry keeps the typed number.
				if (oldType != which + 1) {
					oldType = which + 1;
					editCard.setText("");
				}
				dialog.dismiss();
			}
		});
		ab.show();
	}
	
	
	public void changeCardType(){
		JsonObject json= new JsonObject();
		json.addProperty("msgId", 10004);
		json.addProperty("objKey", "identificationType");
		// Sends the selected code, which may differ from the type passed in.
		json.addProperty("objValue", oldType);
		new HttpUserApi(mContext).uploadUserInfo(json.toString(), new HttpNoResultResponeListener(this) {
			@Override
			public void responeDataFail(ResponeStatus status, String errMsg) {
				showLoadDataErr(status, "身份证件修改失败");
			}
			@Override
			public void responeData() {
				// Runs only after the type upload succeeds, so a failed type change never sends
				// the number.
				changeCardNo();
			}
		});
	}
	
	public void changeCardNo(){
		JsonObject json= new JsonObject();
		json.addProperty("msgId", 10004);
		json.addProperty("objKey", "identificationNo");
		// Re-reads the field at upload time rather than reusing the value checked in chechCardNo.
		json.addProperty("objValue", editCard.getText().toString().trim());
		new HttpUserApi(mContext).uploadUserInfo(json.toString(), new HttpNoResultResponeListener(this) {
			@Override
			public void responeDataFail(ResponeStatus status, String errMsg) {
				showLoadDataErr(status, "身份证件修改失败");
			}
			@Override
			public void responeData() {
				dismissLoadingDialog();
				showSuccessToast("身份证件修改成功");
				// Fires a further request whose outcome is not acted on; the screen finishes
				// regardless.
				new HttpHomeApi(mContext).insertJifen(10,new SimpleLoadDatahandler());
				setResult(RESULT_OK);
				UserInfoEntity userInfo = AppContext.getInstance().getUserInfo();
				// The cached copy stores the type as a string, so code 2 becomes "2".
				userInfo.setIDENTIFICATIONTYPE(String.valueOf(oldType));
				userInfo.setIDENTIFICATIONNO(editCard.getText().toString().trim());
				finish();
			}
		});
	}


}
