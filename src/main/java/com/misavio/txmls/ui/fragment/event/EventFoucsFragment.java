/*
 * Lists the user's followed events, ten at a time. newInstance stores the list type in the
 * fragment arguments. getJsonParams builds request 10027 with the next page number, the type and
 * the decoded user id. requestData appends each parsed page to the adapter and advances page.
 * Tapping a row opens EventDetailActivity with the event's ids, week name and flag.
 */
package com.misavio.txmls.ui.fragment.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.user.FoucsEventEntity;
import com.misavio.txmls.http.ex.HttpUserApi;
import com.misavio.txmls.ui.activity.home.event.EventDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.neusoft.app.http.util.SimpleLoadDatahandler;

public class EventFoucsFragment extends EventListFragment {
    public static EventFoucsFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        EventFoucsFragment f = new EventFoucsFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void initView() {
        super.initView();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), EventDetailActivity.class);
                // The detail type is 3 for an event that the adapter judges to have ended, and 1
                // otherwise.
                intent.putExtra("type", mAdapter.isEventEnd(mAdapter.getItem(position)) ? 3
                        : 1);
                intent.putExtra("flag", mAdapter.getItem(position).getFALG());
                intent.putExtra("event_id", mAdapter.getItem(position).getID());
                intent.putExtra("week_name", mAdapter.getItem(position).getWeek());
                intent.putExtra("saiId", mAdapter.getItem(position).getSaiId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void requestData(String json) {
        new HttpUserApi(getActivity()).getFoucsEvent(json, new SimpleLoadDatahandler() {

            @Override
            public void onSuccess(String result) {
                ptrLayout.refreshComplete();
                mListView.loadMoreComplete();
                // A null parse result leaves the list and the page counter unchanged.
                FoucsEventEntity fe = new Gson().fromJson(result, FoucsEventEntity.class);
                if (fe != null) {
                    mAdapter.add(fe.getList());
                    page++;
                    // The page size of 10 matches pageSize in getJsonParams; a page of 7 items
                    // marks the end, while exactly 10 keeps load-more on.
                    if (fe.getList().size() < 10) {
                        mListView.setHasMore(false);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Only the indicators stop; page is not advanced, so the next request asks for the
                // same page.
                ptrLayout.refreshComplete();
                mListView.loadMoreComplete();
            }
        });
    }

    @Override
    public JsonObject getJsonParams() {
        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10027);
        json.addProperty("pageSize", 10);
        // Asks for the page after the last one loaded, because page is incremented after each
        // successful load.
        json.addProperty("page", page + 1);
        json.addProperty("type", type);
        json.addProperty("userId", AppContext.getInstance().getDecodeUserId());
        return json;
    }
}
