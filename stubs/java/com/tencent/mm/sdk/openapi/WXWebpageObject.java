package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's WXWebpageObject (old package com.tencent.mm.sdk.openapi): the web
 * page a shared message links to.
 */
public class WXWebpageObject {

    public String webpageUrl;
}
