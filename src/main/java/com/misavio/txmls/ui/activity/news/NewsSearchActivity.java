/*
 * Searches news by title keyword and shows the hits in a list that loads more pages as the user
 * scrolls. The keyboard search action stores the keyword in key, resets page to 1 and calls
 * requestData. Reaching the end of the list calls requestData again with the same stored key. Each
 * response either replaces the adapter data (page 1) or is appended through loadMoreComplete, then
 * page is advanced. Tapping a row opens NewsDetailActivity for that item.
 */
package com.misavio.txmls.ui.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.news.NewsBean;
import com.misavio.txmls.http.news.HttpUtil;
import com.misavio.txmls.http.news.callback.JsonCallback;
import com.misavio.txmls.http.news.request.RequestParams;
import com.misavio.txmls.http.news.response.NewsListResponse;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.ui.adapter.news.NewsBaseAdapter;
import com.misavio.txmls.ui.adapter.news.NewsListHolder;
import com.neusoft.app.ui.recycler.BaseViewHolder;
import com.neusoft.app.ui.recycler.OnLoadMoreListener;
import com.neusoft.app.ui.recycler.WnRecyclerView;
import com.neusoft.app.util.ObjectUtil;

public class NewsSearchActivity extends BaseActivity{
	
	EditText edit_search;
	WnRecyclerView wnList;
	NewsBaseAdapter mAdapter;
	/**
	 * Number of the next page to request; requestData reads it to pick the dialog, the body and
	 * the replace-or-append branch, and its own response handler increments it.
	 */
	int page=1;
	
	@Override
	protected void preparedCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_news_search);
	}

	@Override
	protected void initView() {
		edit_search = (EditText) findViewById(R.id.edit_search);
		wnList = (WnRecyclerView) findViewById(R.id.wn_list);
		wnList.setLayoutManager(new LinearLayoutManager(mContext));
		wnList.setLoadMoreEnabled(true);
		wnList.addOnLoadingMoreListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadingMore() {
				// Reuses the keyword saved by the last search action, so further pages keep the
				// same query.
				requestData(key);
			}
		});
		
		
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the search action is consumed; any other action returns false so the
				// default editor handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					key = v.getText().toString();
					if (ObjectUtil.isNullOrEmpty(key)) {
						showToast("请输入搜索关键字");
					} else {
						// Starting again at page 1 makes the response replace the list instead of
						// appending to it. Re-enabling load more undoes the disable left by a
						// previous query whose last page came back empty.
						page = 1;
						wnList.setLoadMoreEnabled(true);
						requestData(key);
					}
					handled = true;
				}
				return handled;
			}
		});
		
		
		mAdapter = new NewsBaseAdapter<NewsBean, NewsListHolder>(mContext) {
			
			@Override
			protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
				return new NewsListHolder(inflateItemView(R.layout.view_listitem_news, parent));
			}
			
			@Override
			public void itemClick(BaseViewHolder vh,int position){
				NewsBean nb = getItem(position);
				Intent intent = new Intent(mContext,NewsDetailActivity.class);
				// Passes the tapped item's url, id and title as extras; getItem(position) picks
				// the row's bean from the adapter data.
				intent.putExtra("url", nb.getNewsurl());
				intent.putExtra("newsid", nb.getF_id());
				intent.putExtra("title", nb.getF_title());
				startActivity(intent);
			}
			
		};
		wnList.setAdapter(mAdapter);
	}
	
	@Override
	protected void initData(Bundle savedInstance) {
	}
	
	private String key;
	
	public void requestData(String key){
		RequestParams params = new RequestParams();
		params.put("f_title", key);
		// A failure while showing the dialog is ignored so the request is still sent.
		try {
			if (page==1) {
				showLoadingDialog();
			}
		} catch (Exception e) {
		}
		// The body is built from the title parameter plus the current page number.
		HttpUtil.postJson("http://news.example/newsapp/mo/newsList.do", params.getBody(page),new JsonCallback<NewsListResponse>() {
			
			@Override
			public void onResponse(NewsListResponse commonResponse) {
				// The dialog is dismissed for every non-null-or-null response, including later
				// pages where none was shown.
				dismissLoadingDialog();
				if (commonResponse!=null) {
					// Trace: a search sends page 1, resetData replaces the list and page becomes
					// 2. The next scroll sends page 2, its items are appended and page becomes 3.
					if(page == 1){
						if (commonResponse.getNewslist().size()==0) {
							showToast("没有找到相关内容...");
						}
						mAdapter.resetData(commonResponse.getNewslist());
					}else{
						wnList.loadMoreComplete(commonResponse.getNewslist());
					}
					page ++;
					// An empty page stops further load-more calls. On page 1 the "no results"
					// toast is also shown and the list is reset to empty.
					if (commonResponse.getNewslist().size()==0) {
						wnList.setLoadMoreEnabled(false);
					}
				}
			}
		});
	}
	

}
