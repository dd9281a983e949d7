/*
 * Wraps the grade requests: each method posts the caller's params string to the shared endpoint
 * through the inherited onPostData, the list call with a typed response listener and the
 * event-detail call with a plain load handler.
 */
package com.misavio.txmls.http.ex;

import android.content.Context;

import com.misavio.txmls.entity.grade.GradeEntity;
import com.misavio.txmls.http.HttpApi;
import com.misavio.txmls.http.handler.CommonResponse;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.google.gson.reflect.TypeToken;
import com.neusoft.app.http.util.SimpleLoadDatahandler;

import java.lang.reflect.Type;

/**
 * <p>成绩模块请求类</p>
 */
public class HttpGradeApi extends HttpApi{

	public HttpGradeApi(Context mContext) {
		super(mContext);
	}
	/**
	 * <p>Description:获取个人成绩列表<p>
	 * @param params
	 * @param handler
	 */
	public void getMyGradeList(String params,HttpResponeListener<GradeEntity> handler){
		// The anonymous TypeToken subclass keeps the generic argument at runtime, so the full
		// CommonResponse<GradeEntity> type reaches onPostData despite erasure.
		Type type = new TypeToken<CommonResponse<GradeEntity>>() {
		}.getType();
		onPostData("http://api.example/mlsapp/", params,type, handler);
	}
	/**
	 * <p>Description:获取赛事个人成绩详情<p>
	 * @param params
	 * @param handler
	 */
	public void getMyGradeOfEvent(String params,SimpleLoadDatahandler handler){
		onPostData("http://api.example/mlsapp/", params, handler);
	}

}
