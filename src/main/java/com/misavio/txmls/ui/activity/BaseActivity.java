/*
 * Base screen for the app's activities. onCreate runs a fixed sequence of steps: status bar
 * styling, the subclass's preparedCreate, shared preference and user state, then initView and
 * initData. It also registers the activity in a global stack that onDestroy and clearAllActivity
 * unwind. Helpers build the title bar, launch other activities, swap fragments and show toasts. A
 * single lazily created LoadingFragment is shared by the loading-dialog methods, and
 * showLoadDataErr maps a ResponeStatus to an error toast and then closes that dialog.
 */
package com.misavio.txmls.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.fragment.dailog.LoadingFragment;
import com.misavio.txmls.util.PreferenceUtil;
import com.neusoft.app.ui.widget.NeuImageView;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected TextView txtTitle;
    protected TextView txtRight;
    protected PreferenceUtil preUtil;
    protected String userId;
    protected NeuImageView imgAction;
    public Context mContext;
    /**
     * mContext, preUtil and userId are assigned only after preparedCreate returns, so
     * preparedCreate must not rely on them; initView and initData run later and can.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setStatusBar();
        preparedCreate(savedInstance);
        mContext = this;
        preUtil = AppContext.getInstance().getPreUtils();
        userId = AppContext.getInstance().getDecodeUserId();
        initView();
        initData(savedInstance);
        // Each instance is pushed on creation and popped in onDestroy, so the shared stack holds
        // only activities that are still alive unless popAllActivity clears it.
        ActivityManager.getActivityManager().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getActivityManager().popActivity(this);
    }
    
    public void clearAllActivity()
    {
    	ActivityManager.getActivityManager().popAllActivity();
    }
    
    /**
     * The layout must contain txt_title and img_back; the title view is looked up once and cached
     * in txtTitle, while the back button always calls onTitleBackPressed.
     */
    public void initTitle(String title) {
        if (txtTitle == null) {
            txtTitle = (TextView) findViewById(R.id.txt_title);
        }
        txtTitle.setText(title);
        ImageView img = (ImageView) findViewById(R.id.img_back);
        img.setVisibility(View.VISIBLE);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBackPressed();
            }
        });
    }

    public void initTitle(String title, String action) {
        if (txtTitle == null) {
            txtTitle = (TextView) findViewById(R.id.txt_title);
        }
        txtTitle.setText(title);
        ImageView img = (ImageView) findViewById(R.id.img_back);
        img.setVisibility(View.VISIBLE);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBackPressed();
            }
        });
        // The right-hand text is wired to onRightAction, which does nothing unless a subclass
        // overrides it.
        txtRight = (TextView) findViewById(R.id.txt_right);
        txtRight.setText(action);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightAction();
            }
        });
    }
    
    public void initTitle(String title, int resid) {
        if (txtTitle == null) {
            txtTitle = (TextView) findViewById(R.id.txt_title);
        }
        txtTitle.setText(title);
        ImageView img = (ImageView) findViewById(R.id.img_back);
        img.setVisibility(View.VISIBLE);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBackPressed();
            }
        });
        // The icon variant uses img_action instead of txt_right but sends taps to the same
        // onRightAction hook.
        imgAction = (NeuImageView) findViewById(R.id.img_action);
        imgAction.setVisibility(View.VISIBLE);
        imgAction.setImageResource(resid);
        imgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightAction();
            }
        });
    }

    public boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Below KitKat nothing changes. On KitKat alone the status bar is made translucent. From
     * Lollipop on, the translucent flags are cleared, content is laid out under the status bar,
     * and the bar itself is painted transparent, so layouts must leave room for it.
     */
    public void setStatusBar() {
        if (hasKitKat() && !hasLollipop()) {//Android 4.4版本
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (hasLollipop()) {//Android 5.0以上版本
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
    
    public TextView getTextView(int resId) {
        return (TextView) findViewById(resId);
    }

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstance);

    protected void onRightAction() {
    }

    protected abstract void preparedCreate(Bundle savedInstance);

    public void startActivity(Context fromClass, Class<?> toClass) {
        startActivity(fromClass, toClass, null);
    }

    /**
     * The intent is built from fromClass and launched through it, so the start goes through the
     * given context and not necessarily this activity; a null bundle adds no extras.
     */
    public void startActivity(Context fromClass, Class<?> toClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(fromClass, toClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fromClass.startActivity(intent);
    }

    public void startActivityForResult(Activity fromClass, Class<?> toClass, int requestCode) {
        startActivityForResult(fromClass, toClass, requestCode, null);
    }

    public void startActivityForResult(Activity fromClass, Class<?> toClass, int requestCode, Bundle data) {
        Intent intent = new Intent();
        intent.setClass(fromClass, toClass);
        if (data != null) {
            intent.putExtras(data);
        }
        fromClass.startActivityForResult(intent, requestCode);
    }

    public void showSuccessToast(String msg) {
        AppContext.showToast(msg, R.drawable.tips_smile);
    }

    public void showErrorToast(String msg) {
        AppContext.showToast(msg, R.drawable.tips_error);
    }

    public void showToast(String msg) {
        AppContext.showToast(msg, -1);
    }

    public void showToast(int resId) {
        showToast(getResources().getString(resId));
    }

    /**
     * Because of commitAllowingStateLoss, this replace still goes through after the state has been
     * saved, although it may be lost if the activity is later restored.
     */
    protected void instantiateFrament(int containerId, Fragment fgm, String fragmentName) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(containerId, fgm, fragmentName);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * commit throws once the state has been saved; the catch only prints the error, so the replace
     * is then silently skipped.
     */
    protected void instantiateFrament(int containerId, Fragment fgm) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(containerId, fgm);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The replaced fragment can be restored with back navigation because the transaction is pushed
     * onto the back stack.
     */
    protected void instantiateFramentToBackStack(int containerId, Fragment fgm) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(containerId, fgm);
            ft.addToBackStack(null);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * add keeps any fragment already in the container underneath, and the back-stack entry lets
     * Back remove the added one with a fade.
     */
    protected void addFrament(int containerId, Fragment fgm) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(containerId, fgm);
            ft.addToBackStack("");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the helpers above, this has no try/catch, so an exception from commit reaches the
     * caller.
     */
    public void removeFragment(Fragment fgm) {
        getSupportFragmentManager().beginTransaction().remove(fgm).commit();
    }

    protected Fragment findFragmentById(int fragmentId) {
        return getSupportFragmentManager().findFragmentById(fragmentId);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Calling super.finish skips any finish override in a subclass and goes straight to
     * FragmentActivity's version.
     */
    protected void onTitleBackPressed() {
        super.finish();
    }
    
    
	/**
	 * 加载数据失败
	 */
	public void showLoadDataErr(ResponeStatus status, String errMsg) {
		// NO_DATA_BACK shows the server's own message, while the other listed statuses show fixed
		// text; NO_DATA_ENCORD_ERROR falls to default and shows no toast, but the dialog is still
		// closed.
		switch (status) {
		case NO_DATA_BACK:
			showErrorToast(errMsg);
			break;
		case NO_NETWORK_STAUS:
			showErrorToast("网络连接异常...");
			break;
		case NO_SERVER_RESPONE:
			showErrorToast("服务器未响应...");
			break;
		case NO_DATA_DECORD_ERROR:
			showErrorToast("获取数据失败...");
			break;
		default:
			break;
		}
		dismissLoadingDialog();
	}

	/**
	 * One instance is shared by every show method and is created only when it is null.
	 */
	private LoadingFragment loadingDialog;

	public void showLoadingDialog() {
		if (loadingDialog == null)
			loadingDialog = new LoadingFragment();
		try {
			loadingDialog.show(getSupportFragmentManager(), "loading");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showLoadingDialog(String msg) {
		if (loadingDialog == null)
			loadingDialog = new LoadingFragment();
		try {
			loadingDialog.setLoadMessage(msg);
			loadingDialog.show(getSupportFragmentManager(), "loading");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissLoadingDialog() {
		try {
			if (loadingDialog != null) {
				loadingDialog.dismissAllowingStateLoss();
				// Clearing the reference makes the next show call build a fresh fragment.
				loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as showLoadingDialog(String), except that setLoadMessage runs outside the try, so an
	 * exception from it is not caught here.
	 */
	public void proccessDataDialog(String msg) {
		if (loadingDialog == null)
			loadingDialog = new LoadingFragment();
		loadingDialog.setLoadMessage(msg);
		try {
			loadingDialog.show(getSupportFragmentManager(), "loading");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
