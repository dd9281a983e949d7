package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's IWXAPIEventHandler (old package com.tencent.mm.sdk.openapi): what
 * {@link IWXAPI#handleIntent} hands WeChat's requests and responses to.
 */
public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
