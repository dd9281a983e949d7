package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's SendAuth (old package com.tencent.mm.sdk.openapi): the sign-in
 * request and its response, which carries the auth code.
 */
public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
