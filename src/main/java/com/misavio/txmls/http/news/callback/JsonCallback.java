/*
 * Adapts the shared generic callback so that subclasses implement a single onResponse(T), which
 * receives the parsed response on success and null on any failure. A network error, or a response
 * whose appCode is not the string "0", can first show a toast if isShowMsg allows it, and then
 * delivers null.
 */
package com.misavio.txmls.http.news.callback;

import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.http.news.response.CommonResponse;
import com.misavio.txmls.http.news.seri.JsonSerializator;
import com.neusoft.app.httputil.callback.GenericsCallback;
import com.neusoft.app.httputil.callback.IGenericsSerializator;

import okhttp3.Call;

public abstract class JsonCallback<T extends CommonResponse> extends GenericsCallback<T> {

	boolean isShowMsg;

	public JsonCallback()
	{
		this(true);
	}

	public JsonCallback( boolean isShowMsg )
	{
		this(isShowMsg, new JsonSerializator());
	}

	public JsonCallback( boolean isShowMsg, IGenericsSerializator mGenericsSerializator )
	{
		super(mGenericsSerializator);
		this.isShowMsg = isShowMsg;
	}

	@Override
	public void onError(Call call, Exception e, int id)
	{
		if(isShowMsg) AppContext.getInstance().showToast("网络异常，稍后再试");
		onResponse(null);
	}

	@Override
	public void onResponse(T t, int id)
	{
		// A null appCode also fails this test and takes the error path.
		if( !"0".equals(t.getAppCode()) ) onResonseError(t);
		else onResponse(t);
	}

	public void onResonseError(T response )
	{
		if(isShowMsg) AppContext.getInstance().showToast(response.getAppMsg());
		onResponse(null);
	}

	public abstract void onResponse(T t);
}
