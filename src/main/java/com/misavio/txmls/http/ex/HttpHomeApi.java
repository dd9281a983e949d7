/*
 * Sends event-related requests, all posted to the same endpoint through the inherited onPostData,
 * so only the body tells them apart. Calls that return structured data pass a Gson Type of the
 * wrapped response together with an HttpResponeListener; the rest take a SimpleLoadDatahandler or
 * an HttpNoResultResponeListener. insertJifen is the one method here that builds its own body,
 * from the stored user id, and it is also invoked from the login flows in HttpVerifyApi.
 */
package com.misavio.txmls.http.ex;

import android.content.Context;

import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.home.EventCommentEntity;
import com.misavio.txmls.entity.home.EventDetailEntity;
import com.misavio.txmls.entity.home.EventEntity;
import com.misavio.txmls.entity.home.EventPie;
import com.misavio.txmls.http.HttpApi;
import com.misavio.txmls.http.handler.CommonResponse;
import com.misavio.txmls.http.handler.HttpNoResultResponeListener;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.util.DesEncryptUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.neusoft.app.http.util.SimpleLoadDatahandler;
import com.neusoft.app.util.ObjectUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * <p>赛事类请求</p>
 */
public class HttpHomeApi extends HttpApi {

	public HttpHomeApi(Context mContext) {
		super(mContext);
	}
	/**
	 * <p>Description:获取赛事列表<p>
	 * @param params
	 * @param handler
	 */
	public void getEventList(String params,HttpResponeListener<EventEntity> handler){
		Type type = new TypeToken<CommonResponse<EventEntity>>() {
		}.getType();
		onPostData("http://api.example/mlsapp/", params,type, handler);
	}
	/**
	 * <p>Description:获取赛事详情<p>
	 * @param params
	 * @param handler
	 */
	public void getEventDetail(String params,HttpResponeListener<EventDetailEntity> handler){
		Type type = new TypeToken<CommonResponse<EventDetailEntity>>() {
		}.getType();
		onPostData("http://api.example/mlsapp/", params,type, handler);
	}
	/**
	 * <p>Description:点赞<p>
	 * @param params
	 * @param handler
	 */
	public void praiseEvent(String params,SimpleLoadDatahandler handler){
		onPostData("http://api.example/mlsapp/", params, handler);
	}
	/**
	 * <p>Description:获取赛事详情饼状图<p>
	 * @param params
	 * @param handler
	 */
	public void getEventPie(String params,HttpResponeListener<List<EventPie>> handler){
		// List payloads need the nested List<EventPie> in the token, since a raw List would leave
		// the elements untyped.
		Type type=new TypeToken<CommonResponse<List<EventPie>>>() {
		}.getType();
		onPostData("http://api.example/mlsapp/", params,type, handler);
	}
	/**
	 * <p>Description:获取赛事意见反馈类别<p>
	 * @param params
	 * @param handler
	 */
	public void getCommentType(String params,SimpleLoadDatahandler handler){
		onPostData("http://api.example/mlsapp/", params, handler);
	}
	/**
	 * <p>Description:获取我的点评<p>
	 * @param params
	 * @param handler
	 */
	public void getMyComment(String params,HttpResponeListener<List<EventCommentEntity>> handler){
		Type type=new TypeToken<CommonResponse<List<EventCommentEntity>>>() {
		}.getType();
		onPostData("http://api.example/mlsapp/", params,type, handler);
	}
	/**
	 * <p>Description:提交反馈<p>
	 * @param params
	 * @param handler
	 */
	public void submitComment(String params,HttpNoResultResponeListener handler){
		// No result payload is expected here, so the no-result listener overload without a Type is
		// used.
		onPostData("http://api.example/mlsapp/", params,handler);
	}
	/**
	 * <p>Description:获取积分<p>
	 * @param whichPoint
	 * @param handler
	 */
	public void insertJifen(int whichPoint,SimpleLoadDatahandler handler){
		// The stored id is kept encoded; with none stored, the method returns without sending a
		// request, and the handler is never called.
		String userId=AppContext.getInstance().getEncodeUserId();
		if (ObjectUtil.isNullOrEmpty(userId)) {
			return;
		}
		JsonObject jsonObject=new JsonObject();
		jsonObject.addProperty("msgId", 10046);
		// If decryption throws, the stack trace is printed and the still-encoded id is sent
		// instead.
		try {
			userId=DesEncryptUtil.decrypt(userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		jsonObject.addProperty("userId", userId);
		// whichPoint goes out as type; the login flows pass 1, giving a body of msgId 10046, the
		// decrypted userId and type 1.
		jsonObject.addProperty("type", whichPoint);
		onPostData("http://api.example/mlsapp/", jsonObject.toString(), handler);
	}
	/**
	 * <p>Description:根据证件号码获取信息<p>
	 * @param params
	 * @param handler
	 */
	public void getInfoByCard(String params,SimpleLoadDatahandler handler){
		onPostData("http://api.example/mlsapp/", params, handler);
	}
	/**
	 * <p>Description:赛事报名<p>
	 * @param params
	 * @param handler
	 */
	public void signUpEvent(String params,SimpleLoadDatahandler handler){
		onPostData("http://api.example/mlsapp/", params, handler);
	}
	
}
