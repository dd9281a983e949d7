/*
 * Runs an OtherRequest asynchronously on one OkHttpClient shared by every RequestCall, so all
 * requests use the same connection pool and dispatcher. execute builds the OkHttp request on the
 * caller's thread, enqueues it, and returns each outcome to the Callback through a main-looper
 * Handler. Each execute posts exactly one onResponse or onError.
 */
package com.neusoft.app.httputil.request;

import android.os.Handler;
import android.os.Looper;

import com.neusoft.app.httputil.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * A built request, ready to run on the shared OkHttpClient.
 */
public class RequestCall
{
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final OtherRequest request;

    RequestCall(OtherRequest request)
    {
        this.request = request;
    }

    /**
     * Sends the request in the background. A successful response is parsed there by the callback;
     * the result, or the failure (no response, a non-2xx status, a parse error), reaches the
     * callback on the main thread.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Callback callback)
    {
        final int id = request.getId();
        final Handler handler = new Handler(Looper.getMainLooper());
        // generateRequest runs on the calling thread before enqueue, so a malformed URL throws
        // from execute itself instead of reaching onError.
        CLIENT.newCall(request.generateRequest()).enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                sendFail(call, e);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try
                {
                    if (!response.isSuccessful())
                    {
                        sendFail(call, new IOException("request failed, response code: " + response.code()));
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e)
                {
                    sendFail(call, e);
                } finally
                {
                    // Closing in finally releases the response on every path, including the early
                    // return for a failed status and a parse exception. The parsed result no
                    // longer needs the body by then.
                    response.close();
                }
            }

            private void sendFail(final Call call, final Exception e)
            {
                // Errors are posted to the main looper, so onError, like onResponse, runs on the
                // main thread.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onError(call, e, id);
                    }
                });
            }
        });
    }
}
