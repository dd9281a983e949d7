package com.tencent.connect.auth;

/**
 * Stand-in for the QQ SDK's QQToken: the signed-in user's openid, set by Tencent.login.
 */
public class QQToken {

    private String openId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
