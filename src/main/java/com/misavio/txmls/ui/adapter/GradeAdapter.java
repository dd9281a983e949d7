/*
 * Shows a user's race results: date, name, net and gun times, flag icons and a row-level icon. Two
 * tappable labels open a ranking dialog and a split-times dialog. Their data is fetched lazily
 * through HttpGradeApi and cached on the item as cjContent and paiming, so later taps skip the
 * network. A ranking tap with nothing cached runs getFd(true). That fetches the result detail if
 * missing, then calls getPM, which builds a ranking request from that detail. One loading dialog
 * spans the whole chain and is dismissed at its end or on failure.
 */
package com.misavio.txmls.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.grade.GradeEntity.GradeItem;
import com.misavio.txmls.http.ex.HttpGradeApi;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.ui.fragment.dailog.ShowGradeFDDialog;
import com.misavio.txmls.ui.fragment.dailog.ShowGradePMDialog;
import com.misavio.txmls.util.DataFormatUtil;
import com.misavio.txmls.util.SettingUtil;
import com.google.gson.JsonObject;
import com.neusoft.app.http.util.SimpleLoadDatahandler;
import com.neusoft.app.util.LogUtil;
import com.neusoft.app.util.ObjectUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class GradeAdapter extends CommonAdapter<GradeItem> {
	public GradeAdapter(Context mContext) {
		super(mContext);
	}
	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.view_listitem_grade, null);
			viewHolder.date=(TextView) convertView.findViewById(R.id.txt_date);
			viewHolder.txtName=(TextView) convertView.findViewById(R.id.txt_name);
			viewHolder.gv=(LinearLayout) convertView.findViewById(R.id.gv);
			viewHolder.txtJGrade=(TextView) convertView.findViewById(R.id.txt_score);
			viewHolder.txtQGrade=(TextView) convertView.findViewById(R.id.txt_qiang);
			viewHolder.txtPm=(TextView) convertView.findViewById(R.id.txt_mypaiming);
			viewHolder.txtFd=(TextView) convertView.findViewById(R.id.txt_fenduancj);
			viewHolder.imgPb=(ImageView) convertView.findViewById(R.id.img_pb);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		final GradeItem  item = data.get(positon);
		String timeDate=item.getProtocol_date();
		if(!TextUtils.isEmpty(timeDate)){
			// sdf expects yyyyMMdd. A ParseException shows "待定" and leaves the item's week
			// unchanged.
			Calendar cal=Calendar.getInstance();
			try {
				cal.setTime(sdf.parse(timeDate));
				// As a side effect the item's week is set here. DAY_OF_WEEK is 1 for Sunday, which
				// maps to weekDays[0].
				item.setWeek(weekDays[cal.get(Calendar.DAY_OF_WEEK)-1]);
				// Calendar months start at 0, hence the +1.
				viewHolder.date.setText(String.format("%d月%d日", cal.get(Calendar.MONTH)+1,cal.get(Calendar.DAY_OF_MONTH)));
			} catch (ParseException e) {
				e.printStackTrace();
				viewHolder.date.setText("待定");
			}
		}else{
			viewHolder.date.setText("待定");
		}
		// The same "1" row flag also decides whether getPM asks the server for a ranking.
		if("1".equals(item.getRow())){
			viewHolder.imgPb.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imgPb.setVisibility(View.GONE);
		}
		viewHolder.txtName.setText(item.getNAME());
		// Both scores are whole numbers in string form. A non-numeric value shows the "--:--:--"
		// placeholder.
		try {
			viewHolder.txtJGrade.setText(String.format("净成绩：%s", DataFormatUtil.getTimeFormat(Integer.parseInt(item.getGOOD_SCORE()))));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			viewHolder.txtJGrade.setText("净成绩：--:--:--");
		}
		try {
			viewHolder.txtQGrade.setText(String.format("枪声成绩：%s", DataFormatUtil.getTimeFormat(Integer.parseInt(item.getFINISHED_TIME()))));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			viewHolder.txtQGrade.setText("枪声成绩：--:--:--");
		}
		initRimg(viewHolder, item);
		viewHolder.txtPm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A cached ranking opens the dialog at once; otherwise the data is fetched first.
				if(ObjectUtil.isNullOrEmpty(item.getPaiming())){
					getFd(item, true);
				}else{
					 try {
						// Any exception, including a context that is not a BaseActivity, is logged
						// and no dialog appears.
						ShowGradePMDialog.newInstance(item.getCjContent(), item.getPaiming()).showDialog(((BaseActivity)mContext).getSupportFragmentManager());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		viewHolder.txtFd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFd(item,false);
			}
		});
		return convertView;
	}
	/**
	 * Needs cjContent holding a JSON object with "retObj". For rows whose flag is "1", it builds a
	 * request with msgId 10038 from that object. Sex "0" is sent as "2" and any other value as
	 * "1"; minage and maxage pass through, and "imte" becomes "good". isShow is false when called
	 * from getFd's callback, where the loading dialog is already up.
	 */
	public void getPM(GradeItem item,boolean isShow){
		if("1".equals(item.getRow())){
			JsonObject json=new JsonObject();
			json.addProperty("msgId", 10038);
			json.addProperty("compId", item.getID());
			try {
				// If parsing fails partway, the request is still sent with whatever properties
				// were added before the failure.
				JSONObject job=new JSONObject(item.getCjContent()).getJSONObject("retObj");
				if ("0".equals(job.getString("sex"))) {
					json.addProperty("sex","2");
				} else {
					json.addProperty("sex","1");
				}
				json.addProperty("minage",job.getString("minage"));
				json.addProperty("maxage",job.getString("maxage"));
				json.addProperty("good",job.getString("imte"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(isShow){
				showLoadingDialog();
			}
			new HttpGradeApi(mContext).getMyGradeOfEvent(json.toString(), new SimpleLoadDatahandler() {
				@Override
				public void onSuccess(String content) {
					LogUtil.e("--->"+content);
					// Caching the response means the next ranking tap opens the dialog without a
					// request.
					item.setPaiming(content);
					dismisLoading();
					try {
						ShowGradePMDialog.newInstance(item.getCjContent(), item.getPaiming()).showDialog(((BaseActivity)mContext).getSupportFragmentManager());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				@Override
				public void onFailure(String msg) {
					dismisLoading();
					AppContext.showToast("获取排名成绩失败", -1);
				}
			});
		}else{
			// Reached from getFd's success callback, this closes the loading dialog that getFd
			// opened.
			dismisLoading();
			try {
				// Rows without the flag get the ranking dialog with a null ranking.
				ShowGradePMDialog.newInstance(item.getCjContent(), null).showDialog(((BaseActivity)mContext).getSupportFragmentManager());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 *@param isRequetXs 是不是请求选手的排名成绩
	 */
	public void getFd(GradeItem item,boolean isRequetXs){
		// Cached detail skips the request: a ranking tap continues to getPM, and a split tap opens
		// the dialog directly.
		if(!ObjectUtil.isNullOrEmpty(item.getCjContent())){
			if(isRequetXs){
				 getPM(item, true);
			}else{
				 try {
					 ShowGradeFDDialog.newInstance(item.getCjContent()).showDialog(((BaseActivity)mContext).getSupportFragmentManager());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}else{
			// Detail request, msgId 10010. Its response is cached as cjContent and used for both
			// dialogs.
			JsonObject json=new JsonObject();
			json.addProperty("msgId", 10010);
			json.addProperty("compId", item.getID());
			showLoadingDialog();
			new HttpGradeApi(mContext).getMyGradeOfEvent(json.toString(), new SimpleLoadDatahandler() {
				@Override
				public void onSuccess(String content) {
					LogUtil.e("--->"+content);
					item.setCjContent(content);
					// The loading dialog stays up. getPM is told not to show another one and
					// dismisses it when done.
					if(isRequetXs){
						getPM(item,false);
					}else{
						dismisLoading();
						try {
							ShowGradeFDDialog.newInstance(content).showDialog(((BaseActivity)mContext).getSupportFragmentManager());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFailure(String msg) {
					dismisLoading();
					if(isRequetXs){
						AppContext.showToast("获取排名成绩失败", -1);
					}else{
						AppContext.showToast("获取分段成绩失败", -1);
					}
				}
			});
		}
	}
	
	class ViewHolder{
		private LinearLayout  gv;
		private TextView date;
		private TextView txtFd;
		private TextView txtJGrade;
		private TextView txtQGrade;
		private TextView txtPm;
		private TextView txtName;
		private ImageView imgPb;
	}
	/**
	 * Same icon filling as the event list, but up to six children are filled and the rest are
	 * hidden.
	 */
	public void initRimg(ViewHolder hoder,GradeItem item){
		List<Integer> name=SettingUtil.getEventFlagName(item.getProtocol_date(), item.getCAA_FLAG(), item.getCAA_TYPE(), item.getIAAF_FLAG(), item.getAIMS_FLAG());
		int size=name.size()<=6?name.size():6;
		for(int i=0;i<size;i++){
			try {
				ImageView img=(ImageView)hoder.gv.getChildAt(i);
				img.setImageResource(name.get(i));
				img.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for(int i=size;i<hoder.gv.getChildCount();i++){
			hoder.gv.getChildAt(i).setVisibility(View.GONE);
		}
	}
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK − 1.
	 */
	String[] weekDays={"周日","周一","周二","周三","周四","周五","周六"};
}
