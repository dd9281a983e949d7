/*
 * Builds a HEAD request from the GET builder's url, tag, params, headers and id, passing null for
 * the first two arguments.
 */
package com.neusoft.app.httputil.builder;

import com.neusoft.app.httputil.request.OtherRequest;
import com.neusoft.app.httputil.request.RequestCall;

public class HeadBuilder extends GetBuilder{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
