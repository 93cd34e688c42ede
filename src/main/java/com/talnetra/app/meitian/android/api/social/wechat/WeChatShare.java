/*
 * Sends WeChat chat and Moments shares and WeChat authorization requests through one lazily
 * created IWXAPI. Both public share methods tag the link with a sharedby value for their scene and
 * hand off to sendToWeChat. That method builds an image or webpage message, attaches a scaled
 * thumbnail and sends it. None of these methods reports a result back to the caller.
 */
package com.talnetra.app.meitian.android.api.social.wechat;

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
import com.talnetra.app.meitian.android.application.ThirdPartyConfig;
import com.talnetra.app.meitian.android.social.share.BaseShareHelper;

public class WeChatShare extends BaseShareHelper {

    private IWXAPI api;
    private static WeChatShare instance = new WeChatShare();

    private WeChatShare() {
    }

    public static WeChatShare getInstance() {
        return instance;
    }

    /**
     * Synchronized so only one IWXAPI is created; it is built from the activity given on the first
     * call, and later activities are ignored.
     */
    public synchronized IWXAPI getApi(Activity activity) {
        if(api == null) {
            api = WXAPIFactory.createWXAPI(activity, ThirdPartyConfig.WECHAT_APP_ID, true);
        }
        return api;
    }

    /**
     * 发送到微信
     *
     * @param imgLocalPath 图片本地路径，为空时使用thumb作为图片
     */
    private void sendToWeChat(Activity activity, int scene, String title, String description, Bitmap thumb, String link, String imgLocalPath) {
        WXMediaMessage msg = new WXMediaMessage();

        // With no link only an image is shared, and thumb is required even when imgLocalPath is
        // given; a null thumb returns without sending.
        if (TextUtils.isEmpty(link)) {
            // 纯图分享
            if (thumb == null) {
                return;
            }
            WXImageObject imgObj;
            if (TextUtils.isEmpty(imgLocalPath)) {
                imgObj = new WXImageObject(thumb);
            } else {
                imgObj = new WXImageObject();
                imgObj.setImagePath(imgLocalPath);
            }
            msg.mediaObject = imgObj;
        } else {
            // 图文分享
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = link;

            msg.mediaObject = webpage;
            msg.title = title;
            msg.description = description;
        }

        // Applies to both branches: widths over 200 are scaled to 200 keeping the aspect ratio,
        // e.g. 400x300 gives height 300/400*200 = 150, so 200x150; narrower bitmaps are used as
        // they are.
        if (thumb != null) {
            // 缩略图宽度不超过200px，按比例缩放
            if (thumb.getWidth() > 200) {
                int height = (int) ((float) thumb.getHeight() / thumb.getWidth() * 200f);
                thumb = Bitmap.createScaledBitmap(thumb, 200, height, true);
            }
            msg.setThumbImage(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = scene;
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        getApi(activity).sendReq(req);
    }

    /**
     * 直接分享到微信
     */
    public void shareToWeChat(Activity activity, String title, String summary, Bitmap thumb, String link, String imgLocalPath) {

        if (!TextUtils.isEmpty(link)) {
            // Adds sharedby=wechat with ? or & depending on whether the link already has a query;
            // shareToTimeline does the same with sharedby=timeline.
            link += (link.contains("?") ? "&" : "?") + "sharedby=wechat";
        }

        sendToWeChat(activity, SendMessageToWX.Req.WXSceneSession, title, summary, thumb, link, imgLocalPath);
    }

    /**
     * 直接分享到朋友圈
     */
    public void shareToTimeline(Activity activity, String title, String summary, Bitmap thumb, String link, String imgLocalPath) {
        if (!TextUtils.isEmpty(link)) {
            link += (link.contains("?") ? "&" : "?") + "sharedby=timeline";
        }

        sendToWeChat(activity, SendMessageToWX.Req.WXSceneTimeline, title, summary, thumb, link, imgLocalPath);
    }

    /**
     * 微信授权登陆
     */
    public void loginWeChat(Activity activity) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Only sends the authorization request with a fixed state; this method takes no callback.
        req.state = "example.reader";

        getApi(activity).sendReq(req);
    }

}
