/*
 * Lists events for the current user to comment on, reusing the EventListFragment list with its
 * type fixed at 3. Tapping a row records its position and opens CommentActivity with request code
 * 100. When that activity returns RESULT_OK, onActivityResult looks up the same position and
 * advances that row's time field, which serves as its comment state. requestData posts the JSON
 * from getJsonParams, appends each parsed page to the adapter and stops load-more once a page
 * holds fewer than 10 items.
 */
package com.misavio.txmls.ui.fragment.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.home.EventEntity;
import com.misavio.txmls.entity.user.CommentEventEntity;
import com.misavio.txmls.entity.user.UserInfoEntity;
import com.misavio.txmls.http.ex.HttpUserApi;
import com.misavio.txmls.ui.activity.home.event.CommentActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.neusoft.app.http.util.SimpleLoadDatahandler;

public class CommentEventFragment extends EventListFragment {
    /**
     * Position of the last tapped row, read back in onActivityResult so the result is applied to
     * the row the user opened; it only has meaning after a click.
     */
    int postion;

    public CommentEventFragment() {
        super();
        // Sets the list type to 3 for every instance; no fragment arguments are read for it.
        type = 3;
    }

    @Override
    protected void initView() {
        super.initView();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                postion = position;
                EventEntity.EventItem item = mAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), CommentActivity.class);
                intent.putExtra("event_id", item.getID());
                intent.putExtra("aid", AppContext.getInstance().getUserInfo().getAID());
                // The row's time value is sent under the "type" key; it is the same field that
                // onActivityResult later rewrites.
                intent.putExtra("type", item.getTime());
                intent.putExtra("event_name", item.getNAME());
                intent.putExtra("event_score", item.getGrade());
                // Request code 100 must match the check in onActivityResult, or the returned
                // result is ignored.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public void requestData(String json) {
        new HttpUserApi(getActivity()).getFoucsEvent(json, new SimpleLoadDatahandler() {

            @Override
            public void onSuccess(String result) {
                ptrLayout.refreshComplete();
                mListView.loadMoreComplete();
                // Gson returns null for an empty body, in which case the list and page counter
                // stay as they were.
                CommentEventEntity fe = new Gson().fromJson(result, CommentEventEntity.class);
                if (fe != null) {

                    mAdapter.add(fe.getRetObj());
                    page++;
                    // A short page, for example 6 items, is treated as the last one, so load-more
                    // is turned off.
                    if (fe.getRetObj().size() < 10) {
                        mListView.setHasMore(false);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                ptrLayout.refreshComplete();
                mListView.loadMoreComplete();
            }
        });
    }

    @Override
    public JsonObject getJsonParams() {
        UserInfoEntity userInfo = AppContext.getInstance().getUserInfo();
        JsonObject json = new JsonObject();
        // The request body is message id 10023 plus the user's ID number and real name; no page
        // field is added here.
        json.addProperty("msgId", 10023);
        json.addProperty("fCardNum", userInfo.getIDENTIFICATIONNO());
        json.addProperty("fName", userInfo.getREALNAME());
        return json;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // 评论成功,增修改列表页的评论状态
            EventEntity.EventItem item = mAdapter.getItem(postion);
            // A time of "1" moves to "2", and any other value moves to "3".
            if ("1".equals(item.getTime())) {
                item.setTime("2");
            } else {
                item.setTime("3");
            }
        }
    }
}
