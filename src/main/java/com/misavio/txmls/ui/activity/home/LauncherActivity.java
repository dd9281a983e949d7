/*
 * Shows the splash layout for three seconds, then opens HomeActivity and finishes itself.
 */
package com.misavio.txmls.ui.activity.home;

import android.os.Bundle;
import android.os.Handler;

import com.misavio.txmls.R;
import com.misavio.txmls.ui.activity.BaseActivity;

public class LauncherActivity extends BaseActivity {
    @Override
    protected void preparedCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initView() {

    }

    Handler handler = new Handler();

    @Override
    protected void initData(Bundle savedInstance) {
        handler.postDelayed(runnable, 3000);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable keeps HomeActivity from being started after the splash was
        // closed early.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Set by a field initializer, so it exists from construction even though it is declared below
     * initData, which posts it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startActivity(mContext, HomeActivity.class);
            finish();
        }
    };

}
