package com.misavio.txmls.http.news.response;

/**
 * The envelope of every newsapp reply: appCode "0" is success, appMsg the message.
 */
public class CommonResponse<T> {

    private String appCode;
    private String appMsg;

    public String getAppCode() {
        return appCode;
    }

    public String getAppMsg() {
        return appMsg;
    }
}
