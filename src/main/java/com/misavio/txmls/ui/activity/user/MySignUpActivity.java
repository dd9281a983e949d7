/*
 * Lists the user's event signups in a pull-to-refresh list that also loads more as it is scrolled,
 * fetching ten per page from HttpUserApi.getSignupList. A pull empties the adapter and resets the
 * page counter; reaching the end fetches the next page. Both paths go through requestData, which
 * shares the page field with the refresh handler. initData creates the adapter before a delayed
 * autoRefresh triggers the first load. Tapping a row opens SignupDetailActivity for a result, and
 * a returned apply code removes the matching entry.
 */
package com.misavio.txmls.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.user.SignListEntity;
import com.misavio.txmls.entity.user.SignupResponse;
import com.misavio.txmls.http.ex.HttpUserApi;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.ui.adapter.SignupListAdapter;
import com.google.gson.JsonObject;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.neusoft.app.ui.widget.PullToLoadMoreListView;

import java.util.Iterator;

/**
 * 我的报名
 */

public class MySignUpActivity extends BaseActivity {
    protected PtrFrameLayout ptrLayout;
    protected PullToLoadMoreListView mListView;
    /**
     * Counts pages already loaded; requests ask for page + 1, so 0 means nothing is loaded and the
     * next request asks for page 1.
     */
    int page = 0;
    SignupListAdapter mAdapter;

    @Override
    protected void preparedCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_signup_list);
    }

    @Override
    protected void initView() {
        mListView = (PullToLoadMoreListView) findViewById(R.id.plv_event);
        ptrLayout = (PtrFrameLayout) findViewById(R.id.ptr_main);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        // A refresh starts over: the list is cleared, page returns to 0 and load-more is
        // re-enabled before page 1 is requested.
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mAdapter.clear();
                page = 0;
                mListView.setHasMore();
                requestData();
            }
        });
        mListView.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, SignupDetailActivity.class);
                // The entity travels as the "data" extra, which SignupDetailActivity reads back
                // with getSerializableExtra.
                intent.putExtra("data", mAdapter.getItem(position));
                // Request code 100 is the one onActivityResult checks before it removes a
                // cancelled signup.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("我的报名");
        mAdapter = new SignupListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        if (mAdapter.getCount() == 0) {
            // The first load is a simulated pull after 200 ms, so the header animation shows and
            // onRefreshBegin does the reset and the request.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrLayout.autoRefresh();
                }
            }, 200);
        }

    }

    private void requestData() {
        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10052);
        json.addProperty("pageSize", 10);
        json.addProperty("page", page + 1);
        new HttpUserApi(mContext).getSignupList(json.toString(), new HttpResponeListener<SignupResponse>() {
            @Override
            public void responeDataFail(ResponeStatus status, String errMsg) {
                // Both the refresh header and the load-more footer are completed whichever one
                // started the call, since requestData does not record its trigger.
                ptrLayout.refreshComplete();
                mListView.loadMoreComplete();
            }

            @Override
            public void responeData(SignupResponse body) {
                ptrLayout.refreshComplete();
                mListView.loadMoreComplete();
                if (body != null) {
                    mAdapter.add(body.getList());
                    // page only advances on a non-null body, so after a failure the same page is
                    // requested again; with pageSize 10, a reply of 10 items keeps load-more on,
                    // while 7 items turns it off.
                    page++;
                    // a short page means there is nothing more to load
                    if (body.getList().size() < 10) {
                        mListView.setHasMore(false);
                    }
                }
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // drop the cancelled signup from the list
            String id = data.getStringExtra("apply_code");
            // Only the first entry with the returned apply code is removed, and the method returns
            // at once, so the iterator is never advanced after the list has changed.
            Iterator<SignListEntity> iterator = mAdapter.getData().iterator();
            while (iterator.hasNext()) {
                SignListEntity se = iterator.next();
                if (se.getApplyCode().equals(id)) {
                    mAdapter.remove(se);
                    return;
                }
            }
        }
    }
}
