/*
 * Shows a paged list of events of one type, loaded ten rows per request through pull-to-refresh
 * and load-more, with optional keyword and pick filters. Refresh clears the adapter and resets
 * page to 0. Each request sends page+1 as built by getJsonParams, and a successful response
 * appends its rows and increments page, while a page shorter than ten rows stops further loading.
 * seachEvent and seachPick store filter values and drop the adapter, resetPick clears them again,
 * and initData builds a new adapter and auto-refreshes when it is empty. Tapping a row opens the
 * detail screen, and a back-to-top button appears once more than 16 rows are scrolled past.
 */
package com.misavio.txmls.ui.fragment.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.home.EventEntity;
import com.misavio.txmls.http.ex.HttpHomeApi;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.home.event.EventDetailActivity;
import com.misavio.txmls.ui.adapter.EventAdapter;
import com.misavio.txmls.ui.fragment.BaseFragment;
import com.google.gson.JsonObject;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.neusoft.app.ui.widget.NeuImageView;
import com.neusoft.app.ui.widget.PullToLoadMoreListView;
import com.neusoft.app.util.LogUtil;
import com.neusoft.app.util.ObjectUtil;

public class EventListFragment extends BaseFragment {

	EventAdapter mAdapter;

	private String startTime;

	private String project;

	private String level;

	/**
	 * Starts as an empty string rather than null, so getJsonParams leaves comName out through its
	 * null-or-empty check.
	 */
	private String keyName = "";

	private boolean isSearch = false;

	protected PullToLoadMoreListView mListView;

	protected PtrFrameLayout ptrLayout;

	/**
	 * Number of pages loaded so far; the next request asks for page+1.
	 */
	protected int page = 0;

	/**
	 * Event type read from the arguments. It is sent with each request and passed on to the detail
	 * screen, and type 3 marks the adapter as ended.
	 */
	protected int type = 1;

	NeuImageView imgBack;

	public static EventListFragment newInstance(int type) {

		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		EventListFragment frag = new EventListFragment();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	protected void prepareCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.frag_event_list);
	}

	@Override
	protected void initView() {
		imgBack = (NeuImageView) findViewById(R.id.img_reback);
		mListView = (PullToLoadMoreListView) findViewById(R.id.plv_event);
		ptrLayout = (PtrFrameLayout) findViewById(R.id.ptr_main);
		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
		ptrLayout.setHeaderView(header);
		ptrLayout.addPtrUIHandler(header);
		ptrLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The adapter and page are reset before getJsonParams runs, so the request asks
				// for page 1. setHasMore turns load-more back on after a short page has switched
				// it off.
				mAdapter.clear();
				page = 0;
				mListView.setHasMore();
				requestData(getJsonParams().toString());
			}
		});

		mListView.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				requestData(getJsonParams().toString());
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), EventDetailActivity.class);
				// All extras come from the tapped row's entity, and position is used directly as
				// the adapter index.
				intent.putExtra("type", type);
				intent.putExtra("flag", mAdapter.getItem(position).getFALG());
				intent.putExtra("event_id", mAdapter.getItem(position).getID());
				intent.putExtra("week_name", mAdapter.getItem(position).getWeek());
				intent.putExtra("saiId", mAdapter.getItem(position).getSaiId());
				startActivity(intent);
			}
		});

		mListView.setOnScrollListenerEx(new PullToLoadMoreListView.OnScrollListenerEx() {

			// Holds the latest first visible row, updated on every scroll; the button's visibility
			// changes only when scrolling goes idle.
			int first = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// More than 16 rows scrolled off the top shows the back-to-top button; 16 or
					// fewer hides it.
					if (first > 16) {
						imgBack.setVisibility(View.VISIBLE);
					} else {
						imgBack.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				first = firstVisibleItem;
			}
		});

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imgBack.setVisibility(View.GONE);
				mListView.setSelection(0);
			}
		});
	}

	/**
	 * Does nothing unless a search or pick was applied. It then drops the adapter and all four
	 * filters, so the next initData builds an adapter for an unfiltered list.
	 */
	public void resetPick() {
		LogUtil.e("--->" + isSearch);
		if (isSearch) {
			isSearch = false;
			mAdapter = null;

			keyName = "";
			startTime = "";
			project = "";
			level = "";
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		type = getArguments().getInt("type");
		// A new adapter is made only when none exists, which is the case after construction or
		// after a search, pick or reset has dropped it.
		if (mAdapter == null) {
			mAdapter = new EventAdapter(getActivity());
		}
		if (type == 3) {
			mAdapter.setEnd(true);
		}
		mListView.setAdapter(mAdapter);
		// Only an empty adapter triggers loading. After the 200 ms delay, autoRefresh goes through
		// onRefreshBegin, which resets paging and sends the request.
		if (mAdapter.getCount() == 0) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					ptrLayout.autoRefresh();
				}
			}, 200);
		}
	}

	public void requestData(String json) {
		new HttpHomeApi(getActivity()).getEventList(json, new HttpResponeListener<EventEntity>() {

			@Override
			public void responeDataFail(ResponeStatus status, String errMsg) {
				// Both spinners are stopped on failure and on success alike, so whichever gesture
				// started the request ends.
				ptrLayout.refreshComplete();
				mListView.loadMoreComplete();
			}

			@Override
			public void responeData(EventEntity body) {
				ptrLayout.refreshComplete();
				mListView.loadMoreComplete();
				if (body != null) {
					mAdapter.add(body.getList());
					// page advances only on a non-null body. A failed request leaves it unchanged,
					// so the next attempt asks for the same page.
					page++;
					// Fewer rows than pageSize (10) marks the last page: for example, 7 rows turns
					// load-more off until the next refresh.
					if (body.getList().size() < 10) {
						mListView.setHasMore(false);
					}
				}
			}
		});
	}

	/**
	 * Every request carries msgId 10005, pageSize 10, page+1 and type, and each filter is added
	 * only when it is non-empty. For example, page 2 with keyName set sends page 3 plus comName.
	 */
	public JsonObject getJsonParams() {
		JsonObject json = new JsonObject();
		json.addProperty("msgId", 10005);
		json.addProperty("pageSize", 10);
		json.addProperty("page", page + 1);
		json.addProperty("type", type);
		if (!ObjectUtil.isNullOrEmpty(keyName)) {
			json.addProperty("comName", keyName);
		}
		if (!ObjectUtil.isNullOrEmpty(startTime)) {
			json.addProperty("startTime", startTime);
		}

		if (!ObjectUtil.isNullOrEmpty(project)) {
			json.addProperty("project", project);
		}

		if (!ObjectUtil.isNullOrEmpty(level)) {
			json.addProperty("level", level);
		}
		return json;
	}

	public void seachEvent(String key) {
		isSearch = true;
		keyName = key;
		page = 1;
		mAdapter = null;
	}

	/**
	 * Takes the three comma-joined strings from the pick panel; getJsonParams leaves any empty one
	 * out of the request.
	 */
	public void seachPick(String startTime, String project, String level) {
		isSearch = true;
		this.startTime = startTime;
		this.project = project;
		this.level = level;
		page = 1;
		mAdapter = null;
	}

}
