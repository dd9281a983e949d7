/*
 * Handles login, registration, password and third-party binding requests, plus version checks.
 * login wraps the caller's listener so that, after a successful response is forwarded, a points
 * request is sent through a fresh HttpHomeApi. autoLogin rebuilds a login body from values in
 * PreferenceUtil and sends the same points request right after queuing the login. The remaining
 * methods post the given params string to the shared endpoint via onPostData, adding a Gson Type
 * where a UserInfoEntity or VersionEntity comes back.
 */
package com.misavio.txmls.http.ex;

import android.content.Context;

import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.user.UserInfoEntity;
import com.misavio.txmls.entity.verify.VersionEntity;
import com.misavio.txmls.http.HttpApi;
import com.misavio.txmls.http.handler.CommonResponse;
import com.misavio.txmls.http.handler.HttpNoResultResponeListener;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.util.PreferenceUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.neusoft.app.http.util.SimpleLoadDatahandler;

import java.lang.reflect.Type;

/**
 * <p>登录注册有关类</p>
 */
public class HttpVerifyApi extends HttpApi {
	
	public HttpVerifyApi(Context mContext) {
		super(mContext);
	}
	/**
	 * <p>Description:登录<p>
	 * @param params
	 * @param handler
	 */
	public void login(String params,final HttpResponeListener<UserInfoEntity> handler){
		Type type = new TypeToken<CommonResponse<UserInfoEntity>>() {
		}.getType();
		onPostData("http://api.example/mlsapp/", params,type, new HttpResponeListener<UserInfoEntity>() {
			@Override
			public void responeData(UserInfoEntity retData) {
				// The caller is notified first; the points request follows, and its response goes
				// to a bare SimpleLoadDatahandler, so its outcome never reaches the caller.
				handler.responeData(retData);
				//请求登录获取积分
			    HttpHomeApi api=new HttpHomeApi(mContext);
			    api.insertJifen(1,new SimpleLoadDatahandler());
			}

			@Override
			public void responeDataFail(ResponeStatus status, String errMsg) {
				// Failures are passed through unchanged, and no points request is made.
				handler.responeDataFail(status, errMsg);
			}
		});
	}
	/**
	 * <p>Description:获取验证码<p>
	 * @param params
	 * @param handler
	 */
	public void getCode(String params,SimpleLoadDatahandler handler){
		onPostData("http://api.example/mlsapp/", params,handler);
	}
	/**
	 * <p>Description:注册<p>
	 * @param params
	 * @param handler
	 */
	public void register(String params,HttpNoResultResponeListener handler){
		onPostData("http://api.example/mlsapp/", params,handler);
	}
	/**
	 * <p>Description:忘记密码<p>
	 * @param params
	 * @param handler
	 */
	public void forgetPwd(String params,HttpNoResultResponeListener handler){
		onPostData("http://api.example/mlsapp/", params,handler);
	}
	/**
	 * <p>Description:修改密码（忘记密码第二步）<p>
	 * @param params
	 * @param handler
	 */
	public void changePwd(String params,HttpNoResultResponeListener handler){
		onPostData("http://api.example/mlsapp/", params,handler);
	}
	/**
	 * <p>Description:第三方登录<p>
	 * @param params
	 * @param handler
	 */
	public void loginThird(String params,HttpResponeListener<UserInfoEntity> handler){
		Type type = new TypeToken<CommonResponse<UserInfoEntity>>() {
		}.getType();
		onPostData("http://api.example/mlsapp/", params,type, handler);
	}
	/**
	 * <p>Description:绑定用户<p>
	 * @param params
	 * @param handler
	 */
	public void bindThird(String params,HttpResponeListener<UserInfoEntity> handler){
		Type type = new TypeToken<CommonResponse<UserInfoEntity>>() {
		}.getType();
		onPostData("http://api.example/mlsapp/", params,type, handler);
	}
	/**
	 * <p>Description:绑定用户后补充个人资料<p>
	 * @param params
	 * @param handler
	 */
	public void bindThirdInfo(String params,HttpNoResultResponeListener handler){
		onPostData("http://api.example/mlsapp/", params,handler);
	}
	/**
	 * <p>Description:自动登录<p>
	 * @param handler
	 */
	public void autoLogin(HttpResponeListener<UserInfoEntity> handler){
		PreferenceUtil preUtil=AppContext.getInstance().getPreUtils();
		JsonObject jsonObject=new JsonObject();
		// login_type defaults to 4 when the key is absent, so that case takes the user-name and
		// password branch.
		int logintype=preUtil.getInt("login_type", 4);
		if (logintype==4) {
			//普通用户登录
			jsonObject.addProperty("msgId", 10002);
			// Missing stored credentials are sent as empty strings rather than stopping the
			// request.
			jsonObject.addProperty("userName",preUtil.getString("login_name", ""));
			jsonObject.addProperty("password",preUtil.getString("password", ""));
		}else {
			String  openId;
			jsonObject.addProperty("msgId", 10040);
			// Any type other than 4 sends msgId 10040; 1 and 3 pick their own token keys, and
			// every other value falls to pre_sina_token. For example, login_type 3 sends Id from
			// pre_qq_token and type 3.
			if (logintype==1) {
				//微信登录
				openId=preUtil.getString("pre_wechat_token", "");
			}else if (logintype==3) {
				//qq登录
				openId=preUtil.getString("pre_qq_token", "");
			}else {
				//新浪登录
				openId=preUtil.getString("pre_sina_token", "");
			}
			jsonObject.addProperty("Id", openId);
			jsonObject.addProperty("type", logintype);
		}
		Type type = new TypeToken<CommonResponse<UserInfoEntity>>() {
		}.getType();
		onPostData("http://api.example/mlsapp/", jsonObject.toString(),type, handler);
		//请求登录获取积分
	    HttpHomeApi api=new HttpHomeApi(mContext);
	    api.insertJifen(1,new SimpleLoadDatahandler());
	}
	/**
	 * <p>Description:上传第三方登录头像<p>
	 * @param params
	 */
	public void uploadThirdHead(RequestParams params){
		// The third-party avatar goes to the same upload address as HttpUserApi.uploadHead, and
		// null is passed as the handler.
		onPostFile("http://api.example/mlsapp/index.php?c=uploadfiler&a=uploadAthleteHead", params, null);
	}
	
	/**
	 * <p>Description:校验证件号码<p>
	 * @param params
	 * @param handler
	 */
	public void checkCardNo(String params,HttpNoResultResponeListener handler){
		onPostData("http://api.example/mlsapp/", params, handler);
	}
	/**
	 * <p>Description:检测版本号<p>
	 * @param params
	 * @param handler
	 */
	public void checkVersion(String params,HttpResponeListener<VersionEntity> handler){
		Type type = new TypeToken<CommonResponse<VersionEntity>>() {
		}.getType();
		onPostData("http://api.example/mlsapp/", params,type, handler);
	}
}
