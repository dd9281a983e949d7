package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's BaseResp (old package com.tencent.mm.sdk.openapi): WeChat's answer
 * to a request, delivered to {@link IWXAPIEventHandler#onResp(BaseResp)}.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
}
