/*
 * Creates one news row per list entry from the news row layout. Each newly inflated row is tagged
 * with a holder, so recycled rows are reused instead of inflated again.
 */
package com.misavio.txmls.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.news.NewsBean;

public class NewsListAdapter extends CommonAdapter<NewsBean> {
	public NewsListAdapter(Context mContext) {
		super(mContext);
	}
	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so a new one is inflated.
		// Otherwise the holder comes back from the recycled row's tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.view_listitem_news, null);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		final NewsBean  item = data.get(positon);
		return convertView;
	}
	
	class ViewHolder{
		private LinearLayout  gv;
		private TextView  month_m;
		private TextView  day_d;
		private TextView week_w;
		private ImageView isbaoming;
		private TextView projectname;
		private RatingBar rbFen;
		private TextView txtFen;
		private LinearLayout linPF;
		private TextView projectadd;
		private TextView projectmill;
		private TextView projectleixing;
	}

}
