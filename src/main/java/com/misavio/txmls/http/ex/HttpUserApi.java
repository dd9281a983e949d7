/*
 * Sends user-account requests: profile and avatar uploads, push and ranking settings, messages,
 * and signed-up events. Every data call posts the given params string to the shared endpoint via
 * onPostData, and the listener type decides whether a Gson Type of the wrapped response goes
 * along. uploadHead instead builds multipart RequestParams and posts them with onPostFile to a
 * separate upload address. The class declares no fields of its own beyond what HttpApi holds.
 */
package com.misavio.txmls.http.ex;

import android.content.Context;

import com.misavio.txmls.entity.user.CountryEntity;
import com.misavio.txmls.entity.user.EventProjectResponse;
import com.misavio.txmls.entity.user.MsgCountEntity;
import com.misavio.txmls.entity.user.SignListEntity;
import com.misavio.txmls.entity.user.SignupResponse;
import com.misavio.txmls.http.HttpApi;
import com.misavio.txmls.http.handler.CommonResponse;
import com.misavio.txmls.http.handler.HttpNoResultResponeListener;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.neusoft.app.http.util.SimpleLoadDatahandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.List;

public class HttpUserApi extends HttpApi{

	
	public HttpUserApi(Context mContext){
		super(mContext);
	}
	
	/**
	 * <p>Description:上传头像<p>
	 */
	public void uploadHead(String path,SimpleLoadDatahandler handler){
		RequestParams params=new RequestParams();
		try {
			// RequestParams.put throws FileNotFoundException when the path does not point at a
			// readable file; the handler then gets a failure message, and no request is made.
			params.put("file", new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			handler.onFailure("头像上传失败");
			return;
		}
		// The upload goes to a dedicated query-string endpoint rather than the shared one, so it
		// uses onPostFile with the params object instead of a body string.
		onPostFile("http://api.example/mlsapp/index.php?c=uploadfiler&a=uploadAthleteHead", params, handler);
	}
	/**
	 * <p>Description:上传个人资料<p>
	 * @param params
	 * @param handler
	 */
	public void uploadUserInfo(String params,HttpNoResultResponeListener handler){
		onPostData("http://api.example/mlsapp/", params,handler);
	}
	
	public void getCountry(String params,HttpResponeListener<List<CountryEntity>> httphandler){
		
		// The token nests List<CountryEntity> so each element is typed as CountryEntity rather
		// than left as a generic map.
		Type type = new TypeToken<CommonResponse<List<CountryEntity>>>() {
		}.getType();
		onPostData("http://api.example/mlsapp/", params,type, httphandler);
	
	}
	/**
	 * <p>Description:开启个人排名<p>
	 * @param params
	 * @param handler
	 */
	public void openPersonGrade(String params,HttpNoResultResponeListener handler){
		onPostData("http://api.example/mlsapp/", params,handler);
	}
	/**
	 * <p>Description:意见反馈<p>
	 * @param params
	 * @param handler
	 */
	public void saveSuggest(String params,HttpNoResultResponeListener handler){
		onPostData("http://api.example/mlsapp/", params,handler);
	}
	/**
	 * <p>Description:获取关注赛事<p>
	 * @param params
	 * @param handler
	 */
	public void getFoucsEvent(String params,SimpleLoadDatahandler handler){
		// Here the handler is a SimpleLoadDatahandler, so no Type is passed, and the response
		// shape is left to that handler.
		onPostData("http://api.example/mlsapp/", params, handler);
	}
	/**
	 * <p>Description:推送状态变更<p>
	 * @param params
	 * @param handler
	 */
	public void setPushStatus(String params,HttpNoResultResponeListener handler){
		onPostData("http://api.example/mlsapp/", params, handler);
	}
	/**
	 * <p>Description:退出登录<p>
	 * @param params
	 * @param handler
	 */
	public void loginOut(String params,HttpNoResultResponeListener handler){
		onPostData("http://api.example/mlsapp/", params, handler);
	}
	/**
	 * <p>Description:获取消息数量<p>
	 * @param params
	 * @param handler
	 */
	public void getMsgCount(String params,HttpResponeListener<MsgCountEntity> handler){
		Type type = new TypeToken<CommonResponse<MsgCountEntity>>() {
		}.getType();
		onPostData("http://api.example/mlsapp/", params,type, handler);
	}
	/**
	 * <p>Description:标记为已读消息<p>
	 * @param params
	 * @param handler
	 */
	public void readMsg(String params,HttpNoResultResponeListener handler){
		onPostData("http://api.example/mlsapp/", params,handler);
	}
	/**
	 * <p>Description:获取已报名赛事列表<p>
	 * @param params
	 * @param handler
	 */
	public void getSignupList(String params,HttpResponeListener<SignupResponse> handler){
		// SignupResponse is itself the payload here, so the token is
		// CommonResponse<SignupResponse> rather than a list.
		Type type = new TypeToken<CommonResponse<SignupResponse>>() {
		}.getType();
		onPostData("http://api.example/mlsapp/", params,type, handler);
	}
	/**
	 * <p>Description:获取已报名详情<p>
	 * @param params
	 * @param handler
	 */
	public void getSignupDetail(String params,HttpResponeListener<SignListEntity> handler){
		Type type = new TypeToken<CommonResponse<SignListEntity>>() {
		}.getType();
		onPostData("http://api.example/mlsapp/", params,type, handler);
	}
	/**
	 * <p>Description:删除已报名赛事<p>
	 * @param params
	 * @param handler
	 */
	public void delSignUp(String params ,HttpNoResultResponeListener handler){
		// Deleting needs no payload back, so the no-result listener overload is used.
		onPostData("http://api.example/mlsapp/", params,handler);
	}
	/**
	 * <p>Description:获取赛事项目列表<p>
	 * @param params
	 * @param handler
	 */
	public void getEventProject(String params,HttpResponeListener<EventProjectResponse> handler){
		Type type = new TypeToken<CommonResponse<EventProjectResponse>>() {
		}.getType();
		onPostData("http://api.example/mlsapp/", params,type, handler);
	}
	
}
