/*
 * Shows a profile header (name, email, age group, avatar) above a paged, pull-to-refresh list of
 * the user's grades. The profile arrives through setData before the views exist, where initData
 * applies it, or later through updateUI. List pages of 10 load through HttpGradeApi.
 * Pull-to-refresh resets page to 1 and replaces the adapter data, while load-more asks for the
 * next page. Both triggers share page, and tapping a row opens EventGradeDetailActivity for that
 * item.
 */
package com.misavio.txmls.ui.fragment.grade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.grade.GradeEntity;
import com.misavio.txmls.entity.user.UserInfoEntity;
import com.misavio.txmls.http.ex.HttpGradeApi;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.home.event.EventGradeDetailActivity;
import com.misavio.txmls.ui.adapter.news.GradeListHolder;
import com.misavio.txmls.ui.adapter.news.NewsBaseAdapter;
import com.misavio.txmls.ui.fragment.BaseFragment;
import com.misavio.txmls.util.ImageLoaderUtil;
import com.google.gson.JsonObject;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.neusoft.app.ui.recycler.BaseViewHolder;
import com.neusoft.app.ui.recycler.OnLoadMoreListener;
import com.neusoft.app.ui.recycler.WnRecyclerView;
import com.neusoft.app.util.ObjectUtil;

public class GradeInfoFragment extends BaseFragment {


    ImageView imgHead;
    TextView txtName;
    TextView txtMail;
    TextView txtAge;
    protected WnRecyclerView mListView;
    protected PtrFrameLayout ptrLayout;

    NewsBaseAdapter mAdapter;
    /**
     * Next page to request, starting at 1. Refresh resets it to 1 and each non-null response
     * raises it by one, so after the first refresh it is 2 and the next load-more asks for page 2.
     */
    protected int page = 1;
    /**
     * Profile from setData, kept so initData can apply it once the views exist.
     */
    UserInfoEntity info;

    @Override
    protected void prepareCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.frag_gradeinfo);
    }

    @Override
    protected void initView() {
        txtName = getTextView(R.id.txt_name);
        txtMail = getTextView(R.id.txt_mail);
        txtAge = getTextView(R.id.txt_age);
        imgHead = (ImageView) findViewById(R.id.img_head);
        mListView = (WnRecyclerView) findViewById(R.id.wn_list);
        ptrLayout = (PtrFrameLayout) findViewById(R.id.ptr_main);

        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView.setLoadMoreEnabled(true);
        // Reaching the end of the list requests the page currently held in page.
        mListView.addOnLoadingMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadingMore() {
                requestData();
            }
        });

        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrLayout.setHeaderView(header);
        // The header is registered as a UI handler as well as the header view, so it follows the
        // pull state.
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                // Turns load-more back on if an earlier empty page had turned it off.
                mListView.setLoadMoreEnabled(true);
                requestData();
            }
        });

        mAdapter = new NewsBaseAdapter<GradeEntity.GradeItem, GradeListHolder>(getActivity()) {
            @Override
            protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
                return new GradeListHolder(inflateItemView(R.layout.view_listitem_grade, parent));
            }

            @Override
            public void itemClick(BaseViewHolder vh, int position) {
                GradeEntity.GradeItem item = getItem(position);
                Intent intent = new Intent(getActivity(), EventGradeDetailActivity.class);
                // Passing item through putExtra means GradeItem must be Serializable or
                // Parcelable.
                intent.putExtra("event_data", item);
                startActivity(intent);
            }
        };
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Applies a profile handed in through setData before the views were created.
        if (!ObjectUtil.isNullOrEmpty(info)) {
            updateUI(info);
        }

        // Refreshes only when the list is empty, so coming back to loaded data does not reload it.
        // autoRefresh is posted to run 200 ms after initData returns, and it reaches
        // onRefreshBegin, which loads page 1.
        if (mAdapter.getData().size() == 0) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ptrLayout.autoRefresh();
                }
            }, 200);
        }
    }

    /**
     * Writes straight into the views, so initView must already have run. Age is shown after the
     * "年龄组：" prefix.
     */
    public void updateUI(UserInfoEntity info) {
        txtName.setText(info.getREALNAME());
        txtMail.setText(info.getEMAIL());
        txtAge.setText(String.format("年龄组：%s", info.getAGE()));
        ImageLoaderUtil.displayHeadDefault(info.getIMAGEPATH(), imgHead);
    }

    /**
     * Only stores the profile and leaves the views alone, so it can be called before the fragment
     * is shown.
     */
    public void setData(UserInfoEntity info) {
        this.info = info;
    }

    public void requestData() {
        final JsonObject json = new JsonObject();
        // The request body is a JSON string with a fixed msgId, page size 10 and the current page.
        json.addProperty("msgId", 10015);
        json.addProperty("pageSize", 10);
        json.addProperty("page", page);
        new HttpGradeApi(getActivity()).getMyGradeList(json.toString(), new HttpResponeListener<GradeEntity>() {

            @Override
            public void responeDataFail(ResponeStatus status, String errMsg) {
                // On failure both indicators are stopped and page stays the same, so the next
                // attempt asks for the same page.
                ptrLayout.refreshComplete();
                mListView.loadMoreComplete(null);
            }

            @Override
            public void responeData(GradeEntity body) {
                ptrLayout.refreshComplete();
                if (body != null) {
                    // Page 1 replaces the adapter contents; later pages go to loadMoreComplete
                    // instead of the adapter.
                    if (page == 1) {
                        mListView.loadMoreComplete(null);
                        mAdapter.resetData(body.getList());
                    } else {
                        mListView.loadMoreComplete(body.getList());
                    }
                    page++;
                    // An empty page turns load-more off until the next refresh. With 25 items,
                    // pages 1 to 3 return 10, 10 and 5, page 4 returns 0, and load-more stops.
                    if (body.getList().size() <= 0) {
                        mListView.setLoadMoreEnabled(false);
                    }
                } else {
                    mListView.loadMoreComplete(null);
                }
            }
        });
    }

    public void logOut() {
        mAdapter = null;
    }
}
