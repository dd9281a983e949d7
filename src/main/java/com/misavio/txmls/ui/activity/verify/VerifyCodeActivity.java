/*
 * Base for screens that send an SMS verification code. getCode checks the phone field, starts a
 * countdown on the code button and posts the request, and each subclass handles the server reply
 * in responseCode. The countdown, held in timeCount, keeps the button disabled until the timer
 * finishes or timeCancle ends it early.
 */
package com.misavio.txmls.ui.activity.verify;

import android.os.CountDownTimer;

import com.misavio.txmls.http.ex.HttpVerifyApi;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.ui.view.EditTextWithDelete;
import com.google.gson.JsonObject;
import com.neusoft.app.http.util.SimpleLoadDatahandler;
import com.neusoft.app.ui.widget.NeuTextView;
import com.neusoft.app.util.LogUtil;
import com.neusoft.app.util.ObjectUtil;
import com.neusoft.app.util.VerifyUtil;

public abstract class VerifyCodeActivity extends BaseActivity {

    protected EditTextWithDelete editPhone;
    protected EditTextWithDelete editCode;
    protected NeuTextView txtCode;

    protected String mobile;
    protected TimeCount timeCount;
    /**
     * Sent with the code request; subclasses may replace the default of 1.
     */
    protected int businessId = 1;

    public void showSuccess() {
        showSuccessToast(String.format("验证码已经发送到%s手机上", mobile));
    }

    public void getCode() {
        if (ObjectUtil.isNullOrEmpty(editPhone.getText().toString())) {
            showToast("手机号码不能为空");
            return;
        }

        if (!VerifyUtil.isMobileNO(editPhone.getText().toString())) {
            showToast("请输入正确的手机号码");
            return;
        }

        // Stored trimmed, and only after both checks pass, so showSuccess would report null before
        // the first valid request.
        mobile = editPhone.getText().toString().trim();
        txtCode.setEnabled(false);
        // Ticks every second. Integer division in onTick makes the label start at 60 (60011 /
        // 1000) and count down from there.
        timeCount = new TimeCount(60011, 1000);
        timeCount.start();

        showLoadingDialog();

        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10018);
        json.addProperty("mobile", mobile);
        json.addProperty("businessId", businessId);
        new HttpVerifyApi(mContext).getCode(json.toString(), new SimpleLoadDatahandler() {
            @Override
            public void onFailure(String msg) {
                dismissLoadingDialog();
                showErrorToast(msg);
                // Ends the countdown at once, so a failed request lets the user ask for a code
                // again right away.
                timeCancle();
            }

            @Override
            public void onSuccess(String content) {
                LogUtil.e("--->" + content);
                dismissLoadingDialog();
                responseCode(content);
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Cancelling stops further ticks, which would otherwise update the button after the
        // activity has finished.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    public void timeCancle() {
        if (timeCount != null) {
            // cancel() does not call onFinish, so it is called directly to restore the label,
            // re-enable the button and clear timeCount.
            timeCount.cancel();
            timeCount.onFinish();
        }
    }

    public abstract void responseCode(String content);

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            LogUtil.e("--TimeCount-----" + millisInFuture);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            txtCode.setText("获取验证码");
            txtCode.setEnabled(true);
            timeCount = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            txtCode.setText("获取验证码(" + String.valueOf((millisUntilFinished / 1000)) + ")");
        }
    }
}
