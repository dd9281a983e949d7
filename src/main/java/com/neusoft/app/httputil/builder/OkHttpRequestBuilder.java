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

    public abstract RequestCall build();
}
