package com.neusoft.app.httputil.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The result of a RequestCall. parseNetworkResponse runs on the worker thread for a successful
 * response; onResponse and onError run on the main thread. id is the request's id.
 */
public abstract class Callback<T>
{
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
