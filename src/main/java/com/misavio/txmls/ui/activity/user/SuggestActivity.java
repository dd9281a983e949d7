/*
 * Feedback form: the confirm button calls upload, which rejects empty input, sends the trimmed
 * text with userId through HttpUserApi.saveSuggest and shows a loading dialog. On success the
 * screen closes and HttpHomeApi.insertJifen is called; on failure a fixed message is shown.
 */
package com.misavio.txmls.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.misavio.txmls.R;
import com.misavio.txmls.http.ex.HttpHomeApi;
import com.misavio.txmls.http.ex.HttpUserApi;
import com.misavio.txmls.http.handler.HttpNoResultResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.google.gson.JsonObject;
import com.neusoft.app.http.util.SimpleLoadDatahandler;
import com.neusoft.app.util.ObjectUtil;

public class SuggestActivity extends BaseActivity {
    EditText editSug;

    @Override
    protected void preparedCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_suggest);
    }


    @Override
    protected void initView() {
        editSug = (EditText) findViewById(R.id.edit_sug);
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    public void upload() {
        // Empty input is stopped here, before the loading dialog or any request.
        if (ObjectUtil.isNullOrEmpty(editSug.getText().toString())) {
            showToast("建议内容不能为空...");
            return;
        }

        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10036);
        json.addProperty("userId", userId);
        // Only the sent text is trimmed; the emptiness check above uses the raw text.
        json.addProperty("context", editSug.getText().toString().trim());
        showLoadingDialog();
        new HttpUserApi(mContext).saveSuggest(json.toString(), new HttpNoResultResponeListener(this) {
            @Override
            public void responeDataFail(ResponeStatus status, String errMsg) {
                // A fixed message is shown in place of the server's errMsg.
                showLoadDataErr(status, "提交失败，请稍后再试");
            }

            @Override
            public void responeData() {
                // The dialog is dismissed and the toast shown before finish closes the screen.
                dismissLoadingDialog();
                showSuccessToast("提交成功，谢谢您宝贵的意见");
                finish();
                // award points for the feedback
                new HttpHomeApi(mContext).insertJifen(10,new SimpleLoadDatahandler());
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("意见反馈");
    }
}
