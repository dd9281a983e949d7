/*
 * Shows comment entries as a name plus a star bar. The bar writes the user's rating back into the
 * entry's grade. The canComment flag, switched by updateStatus, drives the bar's touch listener. A
 * grade is twice the star count.
 */
package com.misavio.txmls.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.home.EventCommentEntity;

public class CommentAdapter extends CommonAdapter<EventCommentEntity> {
	public boolean canComment=false; 
	public CommentAdapter(Context mContext) {
		super(mContext);
	}
	/**
	 * Redraws every visible row so that each bar is rebound against the new flag value.
	 */
	public void updateStatus(boolean b){
		canComment=b;
		this.notifyDataSetChanged();
	}
	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_listitem_dianping, null);
			viewHolder.pfname = (TextView) convertView
					.findViewById(R.id.txt_pfname);
			viewHolder.pfbar = (RatingBar) convertView.findViewById(R.id.pfbar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final EventCommentEntity item = data.get(positon);
		// A grade of 7 shows 3.5 stars, since stars are half the stored grade.
		viewHolder.pfbar.setRating(Float.valueOf(item.getGrade())/2);
		viewHolder.pfname.setText(item.getfName());
		// Both listeners are attached again on every bind because rows are recycled. Attaching
		// them replaces the ones that captured the previous entry at this view.
		viewHolder.pfbar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return canComment;
			}
		});
		viewHolder.pfbar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Only user-driven changes write back, so the setRating call during
						// binding never rewrites the grade. Choosing 4 stars stores 8, and 3.5
						// stars stores 7.
						if (fromUser) {
							item.setGrade((int) (rating * 2));
						}
					}
				});
		return convertView;
	}

	/**
	 * Caches the row's views on its tag so that recycled rows skip findViewById.
	 */
	public class ViewHolder {
		private TextView pfname;
		private RatingBar pfbar;
	}
}
