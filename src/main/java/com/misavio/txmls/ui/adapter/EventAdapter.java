/*
 * Renders event rows: a month/day label and weekday taken from a compact date string, a status
 * label, and up to four flag icons. Each row's end state comes from isEventEnd. That method caches
 * the result on the item itself ("1" or "0"), so the date check runs at most once per item. A row
 * that has ended, or an adapter marked as ended, draws its date grey instead of red.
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
import com.misavio.txmls.entity.home.EventEntity.EventItem;
import com.misavio.txmls.util.SettingUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class EventAdapter extends CommonAdapter<EventItem> {
	/**
	 * When true, every row's date is grey whatever the item's own end state. It does not affect
	 * the status label.
	 */
	boolean isEnd;
	public EventAdapter(Context mContext) {
		super(mContext);
	}
	/**
	 * No redraw is requested here, so rows already on screen keep their colours until the list
	 * next binds them.
	 */
	public void setEnd(boolean isEnd){
		this.isEnd=isEnd;
	}
	class ViewHolder{
		private TextView  day_d;
		private TextView week_w;
		private TextView isbaoming;
		private TextView projectname;
		private LinearLayout gv;
		private TextView projectadd;
		private TextView projectmill;
		private TextView projectleixing;
	}
	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.view_listitem_event_ex, null);
			viewHolder.day_d=(TextView) convertView.findViewById(R.id.txt_day_d);
			viewHolder.week_w=(TextView) convertView.findViewById(R.id.week_w);
			viewHolder.isbaoming=(TextView) convertView.findViewById(R.id.txt_bm_status);
			viewHolder.projectname=(TextView) convertView.findViewById(R.id.txt_name);
			viewHolder.gv=(LinearLayout) convertView.findViewById(R.id.gv);
			viewHolder.projectadd=(TextView) convertView.findViewById(R.id.txt_addr);
			viewHolder.projectmill=(TextView) convertView.findViewById(R.id.txt_project);
			viewHolder.projectleixing=(TextView) convertView.findViewById(R.id.txt_type);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		 EventItem  item = data.get(positon);
		String  pDate =item.getProtocol_date();
		// An empty or null date shows "待定" for both the day and the weekday.
		if(!TextUtils.isEmpty(pDate)){
			String day="--";
			String month="--";
			// Characters 4–5 are the month and 6–7 are the day, so an 8-digit value ending in 0315
			// shows "03/15". A 6-character value gives "03/--", and lengths 1–5 or 7 keep "--/--".
			if(pDate.length()==6){
				month=pDate.substring(4, 6);
			}else if(pDate.length()>=8){
				month=pDate.substring(4, 6);
				day=pDate.substring(6, 8);
			}
			viewHolder.day_d.setText(String.format("%s/%s",month,day));
			viewHolder.week_w.setText(item.getWeek());
		}else{
			viewHolder.day_d.setText("待定");
			viewHolder.week_w.setText("待定");
		}
		// The result is computed once and then used both for the colour and for the status label.
		boolean isEventEnd=isEventEnd(item);
		if(isEnd||isEventEnd){
			viewHolder.week_w.setTextColor(mContext.getResources().getColor(R.color.color_666666));
			viewHolder.day_d.setTextColor(mContext.getResources().getColor(R.color.color_666666));
		}else{
			viewHolder.week_w.setTextColor(mContext.getResources().getColor(R.color.color_f22020));
			viewHolder.day_d.setTextColor(mContext.getResources().getColor(R.color.color_f22020));
		}
		// The label shows only for an event that has not ended and whose FALG is 3 or 4.
		if(isEventEnd||(item.getFALG()!=3&&item.getFALG()!=4)){
			viewHolder.isbaoming.setVisibility(View.GONE);
		}else{
			viewHolder.isbaoming.setVisibility(View.VISIBLE);
		}
		viewHolder.projectadd.setText(item.getAddRess());
		viewHolder.projectname.setText(item.getNAME());
		viewHolder.projectmill.setText(item.getPROJECT());
		viewHolder.projectleixing.setText(item.getType());
		initRimg(viewHolder, item);
		return convertView;
	}
	/**
	 * A cached value decides the answer: only "1" means ended, and any other non-null string means
	 * not ended. With no cached value, SettingUtil judges the protocol date and the answer is
	 * stored on the item.
	 */
	public boolean isEventEnd(EventItem item){
		if(item.getEnd()!=null){
			return "1".equals(item.getEnd());
		}else{
			if(SettingUtil.isEventEnd(item.getProtocol_date())){
				item.setEnd("1");
				return true;
			}else{
				item.setEnd("0");
				return false;
			}
			
		}
	}
	/**
	 * Gets icon resource ids for the item's date and flag fields from SettingUtil, then fills the
	 * matching children of gv.
	 */
	public void initRimg(ViewHolder hoder,EventItem item){
		List<Integer> name=SettingUtil.getEventFlagName(item.getProtocol_date(), item.getCAA_FLAG(), item.getCAA_TYPE(), item.getIAAF_FLAG(), item.getAIMS_FLAG());
		// At most 4 icons are set, into gv's first children; the rest are hidden.
		int size=name.size()<=4?name.size():4;
		for(int i=0;i<size;i++){
			// If a child is missing or is not an ImageView, the exception is logged and the
			// remaining icons are still tried.
			try {
				ImageView img=(ImageView)hoder.gv.getChildAt(i);
				img.setImageResource(name.get(i));
				img.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Hides every child past the filled ones, so a recycled row never keeps icons from its
		// previous item.
		for(int i=size;i<hoder.gv.getChildCount();i++){
			hoder.gv.getChildAt(i).setVisibility(View.GONE);
		}
	}
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
}
