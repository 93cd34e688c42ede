/*
 * Sends shares and login requests to WeChat through its open SDK. A single lazily created IWXAPI,
 * held by the singleton, carries every request. shareToFriend and shareToTimeline tag the link
 * with a sharedby parameter and pass a scene to shareMessage, which builds either a webpage or an
 * image message plus an optional thumbnail. authorize sends an OAuth request through the same API
 * object.
 */
package com.talnetra.app.meitian.android.share.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talnetra.app.meitian.android.application.ManifestConfig;
import com.talnetra.app.meitian.android.share.ShareBase;

public class WechatShare extends ShareBase {

    private static WechatShare instance = new WechatShare();

    public static WechatShare getInstance() {
        return instance;
    }

    private WechatShare() {
    }

    private IWXAPI api;

    /**
     * Created on the first call with the first activity passed, then reused; synchronized so that
     * concurrent first calls create only one instance.
     */
    public synchronized IWXAPI getApi(Activity activity) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, ManifestConfig.wechatAppId, true);
        }
        return api;
    }

    private void shareMessage(Activity activity, int scene, String title, String description, Bitmap bitmap, String url, String art_path) {
        WXMediaMessage msg = new WXMediaMessage();

        // With no url the message is an image. Without a bitmap there is nothing to send, so the
        // method returns with no request and no callback.
        if (TextUtils.isEmpty(url)) {
            if (bitmap == null) {
                return;
            }

            // A non-empty art_path makes WeChat load the image from that file path; the bitmap
            // then serves only as the thumbnail.
            if (TextUtils.isEmpty(art_path)) {
                WXImageObject imgObj = new WXImageObject(bitmap);
                msg.mediaObject = imgObj;
            }else{
                WXImageObject wxImageObject = new WXImageObject();
                wxImageObject.setImagePath(art_path);
                msg.mediaObject = wxImageObject;
            }
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            msg.mediaObject = webpage;

            msg.title = title;
            msg.description = description;
        }

        if (bitmap != null) {
            Bitmap thumbBmp;

            // Thumbnails wider than 200 px are scaled to 200 wide with the aspect ratio kept, e.g.
            // 800x600 becomes 200x150. Narrower bitmaps are used as they are.
            if (bitmap.getWidth() > 200) {
                thumbBmp = Bitmap.createScaledBitmap(bitmap, 200,
                        (int) ((float) 200 * ((float) bitmap.getHeight() / (float) bitmap.getWidth())), true);
            } else {
                thumbBmp = bitmap;
            }
            msg.setThumbImage(thumbBmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = scene;
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        getApi(activity).sendReq(req);
    }

    public void shareToFriend(Activity activity, String title, String description, Bitmap bitmap, String url, String art_path) {
        // The marker is added only when absent, with the separator chosen by whether a query
        // exists: ".../a" becomes ".../a?sharedby=wechat" and ".../a?id=3" becomes
        // ".../a?id=3&sharedby=wechat".
        if (!TextUtils.isEmpty(url) && !url.contains("sharedby="))
            url += (url.contains("?") ? "&" : "?") + "sharedby=wechat";
        shareMessage(activity, SendMessageToWX.Req.WXSceneSession,title, description, bitmap, url, art_path);
    }

    public void shareToTimeline(Activity activity, String title, String description, Bitmap bitmap, String url, String art_path) {
        if (!TextUtils.isEmpty(url) && !url.contains("sharedby="))
            url += (url.contains("?") ? "&" : "?") + "sharedby=timeline";
        shareMessage(activity, SendMessageToWX.Req.WXSceneTimeline, title, description, bitmap, url, art_path);
    }

    public void authorize(Activity activity) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string travels with the auth request and comes back in WeChat's reply.
        req.state = "heyi.reader";

        getApi(activity).sendReq(req);
    }
}
