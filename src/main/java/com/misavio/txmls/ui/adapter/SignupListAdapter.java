/*
 * Lists sign-up entries with event name, project, start date, price and a pay button. An entry
 * with pay status 0 gets an active button that opens the payment screen for its apply code.
 * Request code 101 sends the result back to the hosting activity. Every other status shows a
 * disabled "已报名" button.
 */
package com.misavio.txmls.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.user.SignListEntity;
import com.misavio.txmls.ui.activity.user.SignupPayActivity;
import com.neusoft.app.ui.widget.NeuTextView;

import java.text.SimpleDateFormat;

public class SignupListAdapter extends CommonAdapter<SignListEntity> {
	public SignupListAdapter(Context mContext) {
		super(mContext);
	}
	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.view_listitem_event_signup, null);
			viewHolder.txtName=(TextView) convertView.findViewById(R.id.txt_name);
			viewHolder.txtPay=(NeuTextView) convertView.findViewById(R.id.txt_pay);
			viewHolder.txtPrice=(TextView) convertView.findViewById(R.id.txt_price);
			viewHolder.txtProject=(TextView) convertView.findViewById(R.id.txt_project);
			viewHolder.txtTime=(TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		final SignListEntity item = getItem(positon);
		viewHolder.txtName.setText(item.getCompName());
		viewHolder.txtProject.setText(item.getProjectName());
		// Start times arrive as yyyyMMddHHmm and are shown as yyyy-MM-dd through getDate.
		viewHolder.txtTime.setText(getDate(item.getBeginDate()));
		// The price string is parsed and shown with two decimals, so "12.5" becomes "12.50元".
		viewHolder.txtPrice.setText(String.format("%.2f元", Double.valueOf(item.getPrice())));
		// Only status 0 counts as unpaid; any other value is shown as already registered.
		if(item.getPayStatus()==0) {
			viewHolder.txtPay.setText("立即支付");
			viewHolder.txtPay.setBackgroundResource(R.drawable.btn_common_corner_bg);
			viewHolder.txtPay.setEnabled(true);
			viewHolder.txtPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mContext must be an Activity to start the payment screen for a result. Code
					// 101 is the value its onActivityResult will see.
					Intent intent=new Intent(mContext, SignupPayActivity.class);
					intent.putExtra("apply_code", item.getApplyCode());
					((Activity)mContext).startActivityForResult(intent, 101);
					
				}
			});
		} else {
			viewHolder.txtPay.setText("已报名");
			viewHolder.txtPay.setBackgroundResource(R.drawable.btn_common_corner_disable_bg);
			// Disabling the button stops a listener left from a recycled unpaid row from firing on
			// this one.
			viewHolder.txtPay.setEnabled(false);
		}
		return convertView;
	}
	class ViewHolder{
		private TextView txtName;
		private TextView txtPrice;
		private NeuTextView txtPay;
		private TextView txtTime;
		private TextView txtProject;
	}
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Any exception, such as unparseable or null input, leaves "未知" in place of the date.
	 */
	private String getDate(String begin){
		String result="未知";
		try {
			result=sdf1.format(sdf.parse(begin));
		} catch (Exception e) {}
		return result;
	}
}
