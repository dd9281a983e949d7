package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's BaseReq (old package com.tencent.mm.sdk.openapi): a request the
 * app sends to WeChat through {@link IWXAPI#sendReq(BaseReq)}.
 */
public abstract class BaseReq {
}
