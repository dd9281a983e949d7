/*
 * Shows one news article in the inherited web view, with a share action and a collect toggle in
 * the title bar. initData builds the page url from the intent, loads it and calls requestData,
 * which asks whether the user has collected the article and marks the collect icon selected for
 * "1". Tapping the icon goes through isLogin. A signed-out user is sent to the login screen, and a
 * successful login reloads the status. A signed-in user sends the opposite of colStatus, and the
 * local state flips once the server answers.
 */
package com.misavio.txmls.ui.activity.news;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.constant.UrlConst;
import com.misavio.txmls.http.news.HttpUtil;
import com.misavio.txmls.http.news.callback.JsonCallback;
import com.misavio.txmls.http.news.request.RequestParams;
import com.misavio.txmls.http.news.response.CommonResponse;
import com.misavio.txmls.http.news.response.NewsColResponse;
import com.misavio.txmls.ui.activity.verify.LoginActivity;
import com.misavio.txmls.ui.activity.web.WebActivity;
import com.misavio.txmls.ui.fragment.dailog.ShareDialog;
import com.misavio.txmls.util.share.ShareUtil;
import com.neusoft.app.ui.widget.NeuImageView;
import com.neusoft.app.util.ObjectUtil;

public class NewsDetailActivity extends WebActivity
{
    @Override
    protected void preparedCreate(Bundle savedInstance)
    {
        setContentView(R.layout.activity_news_detail);
    }

    NeuImageView imgAction1;

    @Override
    protected void initView()
    {
        // The parent sets up its views first; imgAction is a field inherited from the parent and
        // is reused here as the share button.
        super.initView();
        imgAction = (NeuImageView) findViewById(R.id.img_action);
        imgAction1 = (NeuImageView) findViewById(R.id.img_action_1);

        imgAction.setImageResource(R.drawable.share);
        imgAction1.setImageResource(R.drawable.btn_col_status);
        imgAction1.setVisibility(View.VISIBLE);
        imgAction.setVisibility(View.VISIBLE);
        imgAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareDialog shareD = new ShareDialog();
                shareD.setOnShareClickListener(new ShareDialog.OnShareClickListener()
                {
                    @Override
                    public void onShare(int flag)
                    {
                        // Shares the page url and the title from the intent, with a fixed
                        // description and the app icon as the image; flag is the target chosen in
                        // the share dialog.
                        ShareUtil.shareWeb(mContext, flag, mUrl, title
                                , "赛事新闻详情", BitmapFactory.decodeResource(getResources(), R.drawable
                                        .icon));
                    }
                });
                shareD.showDialog(getSupportFragmentManager());
            }
        });

        imgAction1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                colNews();
            }
        });
    }

    String mUrl;
    String title;

    @Override
    protected void initData(Bundle savedInstance)
    {
        initTitle("新闻详情");
        // The url from the intent goes through UrlConst.getWebUrl before loading, and the same
        // result is used for sharing.
        mUrl = UrlConst.getWebUrl(getIntent().getStringExtra("url"));
        newsid = getIntent().getStringExtra("newsid");
        mWebView.loadUrl(mUrl);
        title = getIntent().getStringExtra("title");
        requestData();
    }

    private String newsid;
    /**
     * Last collect state reported by the server, where "1" means collected; it stays null until
     * requestData gets an answer.
     */
    private String colStatus;

    public void requestData()
    {
        RequestParams params = new RequestParams();
        params.put("newsid", newsid);
        params.put("memberid", AppContext.getInstance().getEncodeUserId());

        showLoadingDialog();
        HttpUtil.postJson("http://app.example/newsapp/mo/toNewsCollect.do", params.getBody(), new JsonCallback<NewsColResponse>(false)
        {
            @Override
            public void onResponse(NewsColResponse commonResponse)
            {
                dismissLoadingDialog();
                if (commonResponse != null)
                {
                    colStatus = commonResponse.getCollect();
                    imgAction1.setSelected(TextUtils.equals(commonResponse.getCollect(), "1"));
                }
            }
        });
    }

    public void colNews()
    {
        if (isLogin())
        {//收藏
            RequestParams params = new RequestParams();
            params.put("newsid", newsid);
            params.put("memberid", AppContext.getInstance().getEncodeUserId());

            // Requests the opposite state: "0" removes the article when it is collected, and any
            // other value, including null before the first answer, sends "1" to add it.
            params.put("type", TextUtils.equals(colStatus, "1") ? "0" : "1");

            showLoadingDialog();
            HttpUtil.postJson("http://app.example/newsapp/mo/updateNewsCollect.do", params.getBody(), new JsonCallback<CommonResponse>()
            {
                @Override
                public void onResponse(CommonResponse commonResponse)
                {
                    dismissLoadingDialog();
                    if (commonResponse != null)
                    {
                        // Flips the local state only after a non-null answer, so the icon follows
                        // what was requested.
                        colStatus = TextUtils.equals(colStatus, "1") ? "0" : "1";
                        imgAction1.setSelected(TextUtils.equals(colStatus, "1"));
                    }
                }
            });
        }
    }

    public boolean isLogin()
    {
        // userId is a field inherited from the parent; when it is empty, login is started for a
        // result and nothing is sent.
        if (ObjectUtil.isNullOrEmpty(userId))
        {
            startActivityForResult(this, LoginActivity.class, LoginActivity.LOGIN_REQUEST_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login, userId is refreshed so later isLogin checks pass, and the
        // collect state is reloaded; the user still has to tap collect again.
        if (requestCode == LoginActivity.LOGIN_REQUEST_CODE && resultCode == RESULT_OK)
        {
            userId = AppContext.getInstance().getEncodeUserId();
            requestData();
        }
    }
}
