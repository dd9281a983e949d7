package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's WeiboMultiMessage: what a share hands to Weibo.
 */
public class WeiboMultiMessage {

    public WebpageObject mediaObject;
}
