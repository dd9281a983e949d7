/*
 * Holds everything one HTTP call needs and turns it into an OkHttp Request. build wraps the
 * request in a RequestCall, which calls getId and generateRequest when it executes.
 */
package com.neusoft.app.httputil.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request with any method. The body is requestBody, or else content as plain text; GET and HEAD
 * send no body and carry the params in the query string.
 */
public class OtherRequest
{
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private RequestBody requestBody;
    private String content;
    private String method;
    private String url;
    private Object tag;
    private Map<String, String> params;
    private Map<String, String> headers;
    private int id;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers, int id)
    {
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    public RequestCall build()
    {
        return new RequestCall(this);
    }

    int getId()
    {
        return id;
    }

    Request generateRequest()
    {
        Request.Builder builder = new Request.Builder().tag(tag);
        if (headers != null)
        {
            for (Map.Entry<String, String> header : headers.entrySet())
            {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        if ("GET".equals(method) || "HEAD".equals(method))
        {
            // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, so a bad URL
            // fails here, before anything is sent.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null)
            {
                for (Map.Entry<String, String> param : params.entrySet())
                {
                    // Each parameter is percent-encoded and appended after any query already
                    // present in url: p?a=1 with b=2 gives p?a=1&b=2.
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            // OkHttp does not allow a body on GET or HEAD, hence the null.
            return builder.url(urlBuilder.build()).method(method, null).build();
        }
        // Other methods do not send params. A null requestBody falls back to content as UTF-8
        // plain text, and null content to an empty body. That way methods such as POST, which
        // OkHttp requires to carry a body, still build.
        RequestBody body = requestBody != null ? requestBody
                : RequestBody.create(MEDIA_TYPE_PLAIN, content == null ? "" : content);
        return builder.url(url).method(method, body).build();
    }
}
