package com.neusoft.app.httputil.builder;

import com.neusoft.app.httputil.request.RequestCall;

import java.util.Map;

/**
 * Collects what a request needs; build() turns it into a RequestCall.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder>
{
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    @SuppressWarnings("unchecked")
    public T url(String url)
    {
        this.url = url;
        return (T) this;
    }

    public abstract RequestCall build();
}
