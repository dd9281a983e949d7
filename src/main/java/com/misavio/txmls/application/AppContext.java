/*
 * Application-wide singleton that holds shared state. onCreate publishes the instance and then
 * builds, in order, the preference helper, one async HTTP client with a persistent cookie store,
 * and the image loader's disk cache, so every other method assumes onCreate has run. Network code
 * takes its client from here, so the session cookie set at login goes out with every request. The
 * logged-in user is kept only in memory, while the encrypted userId is read from preferences. It
 * also creates the two social SDK handles on first use and shows toasts and a single tracked
 * loading dialog.
 */
package com.misavio.txmls.application;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.ResponseHandlerInterface;
import com.misavio.txmls.R;
import com.misavio.txmls.constant.ConstValue;
import com.misavio.txmls.entity.user.UserInfoEntity;
import com.misavio.txmls.util.DesEncryptUtil;
import com.misavio.txmls.util.PreferenceUtil;
import com.neusoft.app.util.ObjectUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 应用全局对象：配置、登录用户、网络请求客户端、提示框
 */
public class AppContext extends Application {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static AppContext instance;

    private PreferenceUtil preUtil;
    /**
     * 所有接口请求共用，保存服务端登录时下发的cookie
     */
    private AsyncHttpClient httpClient;
    /**
     * In memory only: lost when the process dies and cleared by loginOut.
     */
    private UserInfoEntity userInfo;
    /**
     * The one loading dialog tracked at a time; showLoadingAlertD replaces it and
     * dismissLoadingAlertD forgets it.
     */
    private Dialog loadingAlert;
    /**
     * Created on first use by getWxAPI, as tencent is by getQQSDK.
     */
    private IWXAPI wxApi;
    private Tencent tencent;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before anything else so getInstance works as soon as possible.
        instance = this;
        preUtil = new PreferenceUtil(this);
        httpClient = new AsyncHttpClient() {
            /**
             * 每个请求用自己的HttpContext，以共用的为父级（cookie仍从中读取），
             * 否则同时发出的请求会拿到对方已释放的连接
             */
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                           String contentType, ResponseHandlerInterface responseHandler, Context context) {
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
            }
        };
        // PersistentCookieStore keeps cookies in the app's SharedPreferences, so a login session
        // survives a restart of the process.
        httpClient.setCookieStore(new PersistentCookieStore(this));
        // Images are cached on disk under COMMON_CACHE_PATH/image with no size limit; ImageLoader
        // must be initialised before any display call, which is why this happens at startup.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(ConstValue.COMMON_CACHE_PATH, "image")))
                .build();
        ImageLoader.getInstance().init(config);
    }

    public PreferenceUtil getPreUtils() {
        return preUtil;
    }

    /**
     * 本地保存的加密userId
     */
    public String getEncodeUserId() {
        return preUtil.getString("userId", "");
    }

    /**
     * 解密后的userId，未登录时为空串
     */
    public String getDecodeUserId() {
        String userId = getEncodeUserId();
        if (ObjectUtil.isNullOrEmpty(userId)) {
            return "";
        }
        // A stored value that fails to decrypt is logged and treated like a missing one, so
        // callers see "" in both cases.
        try {
            return DesEncryptUtil.decrypt(userId);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Clears only the in-memory user; the stored encrypted userId and the cookies are left as they
     * are.
     */
    public void loginOut() {
        userInfo = null;
    }

    public AsyncHttpClient getHttpClient() {
        return httpClient;
    }

    public int getAppVersionCode() {
        try {
            // Reads this app's own package; if NameNotFoundException is thrown, 0 is returned.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public IWXAPI getWxAPI() {
        // Created and registered with the app id once, then reused by later calls.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            wxApi.registerApp(WX_APP_ID);
        }
        return wxApi;
    }

    public Tencent getQQSDK() {
        if (tencent == null) {
            tencent = Tencent.createInstance(QQ_APP_ID, this);
        }
        return tencent;
    }

    /**
     * @param iconRes 提示图标，-1为不带图标
     */
    public static void showToast(String msg, int iconRes) {
        Toast toast = Toast.makeText(instance, msg, Toast.LENGTH_SHORT);
        // With an icon, the toast uses the view_toast layout centred on screen; with -1 it keeps
        // the platform's default look and position.
        if (iconRes != -1) {
            View view = LayoutInflater.from(instance).inflate(R.layout.view_toast, null);
            ((ImageView) view.findViewById(R.id.img_icon)).setImageResource(iconRes);
            ((TextView) view.findViewById(R.id.txt_msg)).setText(msg);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    public void showToast(String msg) {
        showToast(msg, -1);
    }

    /**
     * 在指定页面上显示加载框
     */
    public void showLoadingAlertD(Context context, String msg, boolean cancelable) {
        // Closes and forgets any earlier dialog first, so only one is tracked and none is left
        // showing without a reference.
        dismissLoadingAlertD();
        // context has to be an Activity for the Dialog window to show.
        loadingAlert = new Dialog(context, R.style.dialog);
        loadingAlert.setContentView(R.layout.dialog_loading);
        ((TextView) loadingAlert.findViewById(R.id.txt_msg)).setText(msg);
        loadingAlert.setCancelable(cancelable);
        loadingAlert.show();
    }

    public void dismissLoadingAlertD() {
        if (loadingAlert != null) {
            if (loadingAlert.isShowing()) {
                loadingAlert.dismiss();
            }
            // Nulled so a second call does nothing.
            loadingAlert = null;
        }
    }
}
