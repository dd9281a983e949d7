/*
 * Builds a GET by passing url, tag, params, headers and id to OtherRequest with no body and no
 * content. OtherRequest then places the params in the query string.
 */
package com.neusoft.app.httputil.builder;

import com.neusoft.app.httputil.request.OtherRequest;
import com.neusoft.app.httputil.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request; the params go into the query string.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "GET", url, tag, params, headers, id).build();
    }

    @Override
    public GetBuilder params(Map<String, String> params)
    {
        // The given map itself is stored rather than copied, so later addParams calls write into
        // the caller's map.
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            // LinkedHashMap keeps insertion order, so query parameters appear in the order they
            // were added.
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }
}
