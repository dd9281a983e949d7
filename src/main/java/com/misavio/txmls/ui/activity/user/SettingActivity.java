/*
 * Settings screen: shows the cache size, clears the cache, and opens web pages for about, contact
 * and the agreement; a logged-in user also gets a push switch and logout. Measuring and deleting
 * the cache run on plain threads (cacheR, deleteR), which post their results back through mHandler
 * to dismiss the loading dialog and update txtCache. sbCheck and txtLoginOut are only looked up
 * when userId is non-empty: updateUI skips the switch when sbCheck is null, and the logout button
 * only gets a click listener in that case. The push choice is stored in preUtil under
 * "pre_recieve_push" only after the server accepts it.
 */
package com.misavio.txmls.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.constant.ConstValue;
import com.misavio.txmls.http.ex.HttpUserApi;
import com.misavio.txmls.http.handler.HttpNoResultResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.ui.activity.common.CommonWebActivity;
import com.misavio.txmls.util.FileUtil;
import com.google.gson.JsonObject;
import com.neusoft.app.ui.switchbtn.SwitchButton;
import com.neusoft.app.ui.widget.NeuTextView;
import com.neusoft.app.util.ObjectUtil;

import java.io.File;
import java.text.DecimalFormat;

public class SettingActivity extends BaseActivity {

    private TextView txtCache;
    /**
     * Formats to two decimals, e.g. 5.5 becomes "5.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void preparedCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_setting);
    }

    private SwitchButton sbCheck;
    private NeuTextView txtLoginOut;

    @Override
    protected void initView() {
        txtCache = (TextView) findViewById(R.id.txt_cache_num);
        findViewById(R.id.txt_about).setOnClickListener(this);
        findViewById(R.id.txt_connect).setOnClickListener(this);
        findViewById(R.id.txt_xieyi).setOnClickListener(this);
        findViewById(R.id.lin_clear).setOnClickListener(this);

        // push switch and logout are only available when logged in
        if (!ObjectUtil.isNullOrEmpty(userId)) {
            sbCheck = (SwitchButton) findViewById(R.id.sb_push);
            txtLoginOut = (NeuTextView) findViewById(R.id.btn_loginout);
            txtLoginOut.setVisibility(View.VISIBLE);
            txtLoginOut.setOnClickListener(this);
        }
    }

    /**
     * Created with the activity on the main thread, so runnables that the worker threads post here
     * run where the views may be changed.
     */
    private Handler mHandler = new Handler();
    Runnable cacheR = new Runnable() {
        @Override
        public void run() {
            long size = FileUtil.getTotalSizeOfFilesInDir(new File(ConstValue.COMMON_CACHE_PATH));
            // The size is divided by 1024 twice, e.g. 5767168 gives 5.5 and the label "5.50M".
            final String str = df.format((double) size / 1024 / 1024) + "M";
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    txtCache.setText(str);
                }
            });

        }
    };
    Runnable deleteR = new Runnable() {
        @Override
        public void run() {
            FileUtil.deleteFile(new File(ConstValue.COMMON_CACHE_PATH));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    // The label is set to "0M" directly instead of measuring the directory again.
                    txtCache.setText("0M");
                }
            });

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_about: {
                Intent intent = new Intent(mContext, CommonWebActivity.class);
                intent.putExtra("type", CommonWebActivity.ABOUT_TYPE);
                startActivity(intent);
            }
            break;
            case R.id.txt_connect: {
                Intent intent = new Intent(mContext, CommonWebActivity.class);
                intent.putExtra("type", CommonWebActivity.CONNECT_TYPE);
                startActivity(intent);
            }
            break;

            case R.id.txt_xieyi: {
                Intent intent = new Intent(mContext, CommonWebActivity.class);
                intent.putExtra("type", CommonWebActivity.REGIST_XIEYI_TYPE);
                startActivity(intent);
            }
            break;

            case R.id.lin_clear:
                // The dialog is shown before the thread starts; deleteR's posted runnable
                // dismisses it.
                proccessDataDialog("正在清理缓存...");
                new Thread(deleteR).start();
                break;
            case R.id.btn_loginout: {
                loginOut();
            }

            break;

        }
    }

    public void loginOut() {
        // The logout request is sent with a null listener and not awaited; the stored userId and
        // the app-wide login state are cleared right away.
        new HttpUserApi(mContext).loginOut("{\"msgId\":10016}", null);
        preUtil.remove("userId");
        AppContext.getInstance().loginOut();
        // RESULT_OK tells the caller that this screen ended with a logout.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("设置");
        // cacheR's posted runnable dismisses this dialog once the size is known.
        showLoadingDialog();
        new Thread(cacheR).start();

        updateUI();
    }

    public void updateUI() {

        if (sbCheck != null) {
            sbCheck.setChecked(preUtil.getBoolean("pre_recieve_push", false));
            // The listener is attached after setChecked, so restoring the stored state does not
            // send a request.
            sbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked maps to 1 and unchecked to 2; the value is sent as "mId".
                    updatePushStatus(isChecked ? 1 : 2);
                }
            });
        }

    }

    public void updatePushStatus(final int type) {
        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10034);
        json.addProperty("userId", userId);
        json.addProperty("type", "2");
        json.addProperty("mId", type);
        new HttpUserApi(mContext).setPushStatus(json.toString(), new HttpNoResultResponeListener(this) {
            @Override
            public void responeDataFail(ResponeStatus status, String errMsg) {
                showLoadDataErr(status, errMsg);
            }

            @Override
            public void responeData() {
                showSuccessToast("推送设置修改成功");
                // The preference becomes true only when type 1 was accepted.
                preUtil.put("pre_recieve_push", type == 1);
            }
        });
    }
}
