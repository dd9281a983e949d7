package com.sina.weibo.sdk.share;

import android.content.Context;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK's WbShareHandler. There is no Weibo client here: a shared message is
 * kept in {@link #lastMessage}.
 */
public class WbShareHandler {

    /** The last message shared through any WbShareHandler. */
    public static WeiboMultiMessage lastMessage;

    public WbShareHandler(Context context) {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        lastMessage = message;
    }
}
