package com.misavio.txmls.ui.fragment.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.misavio.txmls.R;
import com.misavio.txmls.constant.UrlConst;
import com.misavio.txmls.entity.news.BannerBean;
import com.misavio.txmls.http.news.HttpUtil;
import com.misavio.txmls.http.news.callback.JsonCallback;
import com.misavio.txmls.http.news.request.RequestParams;
import com.misavio.txmls.http.news.response.BannerResponse;
import com.misavio.txmls.ui.activity.news.NewsDetailActivity;
import com.misavio.txmls.ui.activity.news.NewsSearchActivity;
import com.misavio.txmls.ui.fragment.BaseFragment;
import com.misavio.txmls.ui.view.PtrFrameLayoutEx;
import com.misavio.txmls.util.ImageLoaderUtil;
import com.library.StickHeaderViewPager;
import com.library.tab.PagerSlidingTabStrip;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * News home page: a banner carousel above a sticky tab strip with three news list pages, all
 * sharing one pull-to-refresh header.
 */
public class NewsHomeFragment extends BaseFragment {

    BGABanner mBanner;

    LinearLayout lin_search;

    protected PtrFrameLayoutEx ptrLayout;

    StickHeaderViewPager shvp_content;

    PagerSlidingTabStrip stl_stick;
    /**
     * Binds each banner slide to its image; icon_img_news is the placeholder drawable passed to
     * the loader.
     */
    BGABanner.Adapter bAdapter = new BGABanner.Adapter<ImageView, BannerBean>() {
        @Override
        public void fillBannerItem(BGABanner banner, ImageView itemView, BannerBean model, int position) {
            ImageLoaderUtil.displayImage(UrlConst.getImagePath(model.getF_imgpath()), itemView, R.drawable.icon_img_news);

        }
    };

    /**
     * The arguments bundle is empty; this fragment reads no arguments.
     */
    public static NewsHomeFragment newInstance() {
        Bundle args = new Bundle();
        NewsHomeFragment fragment = new NewsHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void prepareCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.activity_news_home);
    }

    @Override
    protected void initView() {
        shvp_content = (StickHeaderViewPager) findViewById(R.id.shvp_content);
        stl_stick = (PagerSlidingTabStrip) findViewById(R.id.stl_stick);
        mBanner = (BGABanner) findViewById(R.id.v_banner);
        lin_search = (LinearLayout) findViewById(R.id.lin_search);
        ptrLayout = (PtrFrameLayoutEx) findViewById(R.id.ptr_layout);
        // The header is both the visible view and a UI handler, so it is registered twice to
        // follow the pull states.
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        lin_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getActivity(), NewsSearchActivity.class);
            }
        });


        // A limit of 3 covers all three pages, so every list fragment stays created while others
        // are shown, and refresh() can call whichever page is current.
        shvp_content.getViewPager().setOffscreenPageLimit(3);
        newFrag[0] = NewsListFragment.newInstance(0, "官方发布");
        newFrag[1] = NewsListFragment.newInstance(1, "综合新闻");
        newFrag[2] = NewsListFragment.newInstance(2, "竞赛规程");
        // Each page reports when its first-page request answers, and that ends the shared
        // pull-to-refresh spinner.
        for (NewsListFragment nlf : newFrag) {
            nlf.setOnFreshListener(new NewsListFragment.OnFreshListener() {
                @Override
                public void onFreshComplete() {
                    ptrLayout.refreshComplete();
                }
            });
        }
        // The pages go into the child fragment manager, so they are tied to this fragment's
        // lifecycle.
        StickHeaderViewPager.StickHeaderViewPagerBuilder.stickTo(shvp_content)
                .setFragmentManager(getChildFragmentManager())
                .addScrollFragments(newFrag[0], newFrag[1], newFrag[2])
                .notifyData();
        // The strip and the sticky header share one ViewPager, so tab taps and swipes stay in
        // step.
        stl_stick.setViewPager(shvp_content.getViewPager());
    }

    @Override
    protected void initData(Bundle savedInstance) {
        requestBanner();
    }

    /**
     * Array index equals the pager position; refresh() indexes it with getCurrentItem().
     */
    NewsListFragment[] newFrag = new NewsListFragment[3];
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ptrLayout.refreshComplete();
        }
    };

    /**
     * Reloads only the visible list page from its first page, plus the banner; the other pages
     * keep their data.
     */
    public void refresh() {
        newFrag[shvp_content.getViewPager().getCurrentItem()].refresh();
        requestBanner();
    }

    /**
     * The request carries no parameters. A null response leaves the current slides as they are.
     */
    public void requestBanner() {
        String url = "http://www.sports-portal.example/newsapp/mo/index.do";
        HttpUtil.postJson(url, new RequestParams().getBody(), new JsonCallback<BannerResponse>() {
            @Override
            public void onResponse(BannerResponse commonResponse) {
                if (commonResponse != null) {
                    updateUI(commonResponse.getLunbolist());
                }
            }
        });
    }

    /**
     * lunboData must not be null, because size() and get() are called on it. A single slide is not
     * auto-played.
     */
    public void updateUI(final List<BannerBean> lunboData) {
        mBanner.setAdapter(bAdapter);
        mBanner.setData(lunboData, null);
        if (lunboData.size() == 1) {
            mBanner.setAutoPlayAble(false);
        } else {
            mBanner.setAutoPlayAble(true);
        }
        // Absolute http/https links open through ACTION_VIEW outside the app. Any other non-empty
        // value goes to NewsDetailActivity with the item id and title. An empty url does nothing.
        mBanner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                // position indexes the list captured by this call; a new delegate is set on every
                // update, so it always matches the shown data.
                BannerBean lbBean = lunboData.get(position);
                String path = lbBean.getF_url();
                if (!TextUtils.isEmpty(path)) {
                    if (path.startsWith("http://") || path.startsWith("https://")) {
                        Uri uri = Uri.parse(path);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    } else {
                        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                        intent.putExtra("url", path);
                        intent.putExtra("newsid", lbBean.getF_flag_id());
                        intent.putExtra("title", lbBean.getTitlename());
                        startActivity(intent);
                    }

                }

            }
        });
    }

}
