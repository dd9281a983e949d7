/*
 * Builds a webpage share with a title, a description and an optional thumbnail. FLAG_SHARE_SINA
 * sends it to Weibo through WbShareHandler. Every other flag value sends it to WeChat through the
 * shared IWXAPI from AppContext.
 */
package com.misavio.txmls.util.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.ui.fragment.dailog.ShareDialog;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

/**
 * 分享网页到微信好友、微信朋友圈或新浪微博
 */
public class ShareUtil {

    /**
     * 缩略图边长：80x80 的 PNG 不会超过微信要求的 32K
     */
    private static final int THUMB_SIZE = 80;

    /**
     * @param flag 分享目标，取值为 ShareDialog.FLAG_SHARE_*
     */
    public static void shareWeb(Context ctx, int flag, String webUrl, String title, String description, Bitmap thumb) {
        byte[] thumbData = null;
        if (thumb != null) {
            // The thumbnail is stretched to a fixed 80 by 80 square, so its aspect ratio is not
            // kept. A null thumb sends no thumbnail data.
            thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true), true);
        }
        if (flag == ShareDialog.FLAG_SHARE_SINA) {
            WebpageObject page = new WebpageObject();
            page.actionUrl = webUrl;
            page.title = title;
            page.description = description;
            page.thumbData = thumbData;
            WeiboMultiMessage message = new WeiboMultiMessage();
            message.mediaObject = page;
            new WbShareHandler(ctx).shareMessage(message, false);
        } else {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = webUrl;
            WXMediaMessage message = new WXMediaMessage(page);
            message.title = title;
            message.description = description;
            message.thumbData = thumbData;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = message;
            // FLAG_SHARE_WEIFRIEND selects the timeline scene. Any other non-Weibo flag, including
            // unknown values, sends to a single chat session.
            req.scene = flag == ShareDialog.FLAG_SHARE_WEIFRIEND
                    ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            AppContext.getInstance().getWxAPI().sendReq(req);
        }
    }
}
