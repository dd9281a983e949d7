/*
 * Request builders take parameters as a whole map or one pair at a time.
 */
package com.neusoft.app.httputil.builder;

import java.util.Map;

public interface HasParamsable {
    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
