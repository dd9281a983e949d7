/*
 * Shows the signed-in user's collected news as a paged list with pull-to-refresh and opens a news
 * detail screen on tap. Both the pull gesture and initData go through refresh, which resets page
 * to 1 and re-enables load-more before calling requestData; reaching the list end calls
 * requestData directly. The response handler shares page with these entry points: page 1 replaces
 * the list, later pages are appended, and page advances after each non-null response.
 */
package com.misavio.txmls.ui.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.news.NewsBean;
import com.misavio.txmls.http.news.HttpUtil;
import com.misavio.txmls.http.news.callback.JsonCallback;
import com.misavio.txmls.http.news.request.RequestParams;
import com.misavio.txmls.http.news.response.NewsListResponse;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.ui.adapter.news.NewsBaseAdapter;
import com.misavio.txmls.ui.adapter.news.NewsColListHolder;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.neusoft.app.ui.recycler.BaseViewHolder;
import com.neusoft.app.ui.recycler.OnLoadMoreListener;
import com.neusoft.app.ui.recycler.WnRecyclerView;

public class NewsColActivity extends BaseActivity
{
    @Override
    protected void preparedCreate(Bundle savedInstance)
    {
        setContentView(R.layout.activity_news_col);
    }

    WnRecyclerView wnList;
    PtrFrameLayout ptrLayout;
    NewsBaseAdapter mAdapter;

    @Override
    protected void initView()
    {
        wnList = (WnRecyclerView) findViewById(R.id.wn_list);
        wnList.setLayoutManager(new LinearLayoutManager(mContext));
        wnList.setLoadMoreEnabled(true);
        wnList.addOnLoadingMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadingMore()
            {
                requestData();
            }
        });

        ptrLayout = (PtrFrameLayout) findViewById(R.id.ptr_layout);
        // The classic header serves as both the header view and a UI handler, so it draws the pull
        // and refresh states itself.
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);

        ptrLayout.setPtrHandler(new PtrDefaultHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                refresh();
            }
        });
        // Rows open NewsDetailActivity with the url, newsid and title extras that its initData
        // reads.
        mAdapter = new NewsBaseAdapter<NewsBean, NewsColListHolder>(mContext)
        {
            @Override
            protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType)
            {
                return new NewsColListHolder(inflateItemView(R.layout.view_listitem_news, parent));
            }

            @Override
            public void itemClick(BaseViewHolder vh, int position)
            {
                NewsBean nb = getItem(position);
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("url", nb.getNewsurl());
                intent.putExtra("newsid", nb.getF_id());
                intent.putExtra("title", nb.getF_title());
                startActivity(intent);
            }
        };
        wnList.setAdapter(mAdapter);
    }

    /**
     * Next page to fetch; refresh resets it to 1.
     */
    int page = 1;

    @Override
    protected void initData(Bundle savedInstance)
    {
        initTitle("我的收藏");
        refresh();
    }

    public void refresh()
    {
        page = 1;
        wnList.setLoadMoreEnabled(true);
        requestData();
    }

    public void requestData()
    {
        RequestParams params = new RequestParams();
        // The list belongs to the user named by the encoded user id, and the current page is
        // passed in when the request body is built.
        params.put("memberid", AppContext.getInstance().getEncodeUserId());

        HttpUtil.postJson("http://app.example/newsapp/mo/toMyCollect.do", params.getBody(page), new JsonCallback<NewsListResponse>()
        {
            @Override
            public void onResponse(NewsListResponse commonResponse)
            {
                // Ends the pull-to-refresh animation for a first-page load, even when the response
                // is null.
                if (page == 1)
                {
                    ptrLayout.refreshComplete();
                }

                // A null response leaves both the list and page unchanged.
                if (commonResponse != null)
                {
                    if (page == 1)
                    {
                        mAdapter.resetData(commonResponse.getNewslist());
                    } else
                    {
                        wnList.loadMoreComplete(commonResponse.getNewslist());
                    }
                    page++;

                    // An empty page turns load-more off until the next refresh.
                    if (commonResponse.getNewslist().size() == 0)
                    {
                        wnList.setLoadMoreEnabled(false);
                    }
                }
            }
        });
    }
}
