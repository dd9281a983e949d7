package com.misavio.txmls.ui.fragment.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.news.NewsBean;
import com.misavio.txmls.http.news.HttpUtil;
import com.misavio.txmls.http.news.callback.JsonCallback;
import com.misavio.txmls.http.news.request.RequestParams;
import com.misavio.txmls.http.news.response.NewsListResponse;
import com.misavio.txmls.ui.activity.news.NewsDetailActivity;
import com.misavio.txmls.ui.adapter.news.NewsBaseAdapter;
import com.misavio.txmls.ui.adapter.news.NewsListHolder;
import com.misavio.txmls.ui.view.StickHeaderPtrListFragment;
import com.neusoft.app.ui.recycler.BaseViewHolder;
import com.neusoft.app.ui.recycler.OnLoadMoreListener;

/**
 * One news category inside the sticky pager, with pull refresh and load-more paging.
 */
public class NewsListFragment extends StickHeaderPtrListFragment {

    public interface OnFreshListener {
        void onFreshComplete();
    }

    int type;
    OnFreshListener l;

    /**
     * type is sent as f_type to choose the category; title is the tab label.
     */
    public static NewsListFragment newInstance(int type, String title) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        NewsListFragment fragment = new NewsListFragment();
        fragment.setTitle(title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Next page to request, starting at 1. It only advances after a non-null response.
     */
    int page = 1;
    NewsBaseAdapter mAdapter;

    @Override
    public void bindData() {
        type = getArguments().getInt("type");
        LinearLayoutManager mLayoutMgr = new LinearLayoutManager(getActivity());
        getScrollView().setLayoutManager(mLayoutMgr);
        getScrollView().setLoadMoreEnabled(true);
        getScrollView().addOnLoadingMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadingMore() {
                requestData();
            }
        });
        mAdapter = new NewsBaseAdapter<NewsBean, NewsListHolder>(getActivity()) {

            @Override
            protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
                return new NewsListHolder(inflateItemView(R.layout.view_listitem_news, parent));
            }

            @Override
            public void itemClick(BaseViewHolder vh, int position) {
                NewsBean nb = getItem(position);
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("url", nb.getNewsurl());
                intent.putExtra("newsid", nb.getF_id());
                intent.putExtra("title", nb.getF_title());
                startActivity(intent);
            }

        };
        mAdapter.addHeaderView(new View(getContext()));
        getScrollView().setAdapter(mAdapter);
        requestData();
    }


    /**
     * Restarts at page 1, so the next response replaces the list instead of appending to it.
     */
    public void refresh() {
        page = 1;
        getScrollView().setLoadMoreEnabled(true);
        requestData();
    }

    public void requestData() {
        String url = "http://www.sports-portal.example/newsapp/mo/newsList.do";
        RequestParams params = new RequestParams();
        params.put("f_type", String.valueOf(type));
        HttpUtil.postJson(url, params.getBody(page), new JsonCallback<NewsListResponse>() {
            @Override
            public void onResponse(NewsListResponse commonResponse) {
                // Fires for any first-page answer, null included, so the shared spinner always
                // stops.
                if (page == 1 && l != null) {
                    l.onFreshComplete();
                }
                if (commonResponse != null) {
                    // Page 1 replaces the adapter data; later pages are appended through the
                    // recycler's load-more completion.
                    if (page == 1) mAdapter.resetData(commonResponse.getNewslist());
                    else getScrollView().loadMoreComplete(commonResponse.getNewslist());
                    page++;
                    // An empty page marks the end of the list, and load-more is switched off.
                    // getNewslist() must not be null here.
                    if (commonResponse.getNewslist().size() == 0) getScrollView().setLoadMoreEnabled(false);
                }
            }
        });
    }

    public void setOnFreshListener(OnFreshListener l) {
        this.l = l;
    }
}
