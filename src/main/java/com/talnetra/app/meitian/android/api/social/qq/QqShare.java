/*
 * Shares images and links to QQ chats and QQ Zone through one shared Tencent SDK instance, and
 * also starts QQ login. The Tencent object is created lazily with the application context and
 * reused by login, logout, share and open-id calls. Each share method builds a Bundle of SDK keys.
 * It picks a link share when a link is given and an image-only share otherwise. Image-only shares
 * first resolve the image to a local file, copying bundled assets into the cache directory when
 * needed, and SDK results reach the caller's ShareCallback through a new QqShareListener.
 */
package com.talnetra.app.meitian.android.api.social.qq;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.Tencent;
import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.application.ThirdPartyConfig;
import com.talnetra.app.meitian.android.network.FrescoHelper;
import com.talnetra.app.meitian.android.social.share.BaseShareHelper;
import com.talnetra.app.meitian.android.social.share.ShareCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class QqShare extends BaseShareHelper {

    private Tencent tencent = null;
    /**
     * Eager singleton; the private constructor keeps callers on getInstance.
     */
    private static QqShare instance = new QqShare();

    private QqShare() {
        super();
    }

    public static QqShare getInstance() {
        return instance;
    }

    public Tencent getTencent() {
        if (tencent != null) {
            return tencent;
        }

        // The unlocked check is the fast path; the recheck inside the lock makes concurrent first
        // calls create only one Tencent instance.
        synchronized (QqShare.class) {

            if (tencent == null) {
                tencent = Tencent.createInstance(ThirdPartyConfig.QQ_APP_ID, MeiTianApplication.getInstance().getApplicationContext());
            }
        }
        return tencent;
    }

    /**
     * Login starts only when getTencent().isSessionValid() returns false. It requests the "all" scope.
     */
    public void login(Activity activity, ShareCallback callback) {
        if (!getTencent().isSessionValid()) {
           getTencent().login(activity, "all", new QqShareListener(callback));
        }
    }

    /**
     * Static, so it runs without the singleton; the SDK parses the result Intent and the outcome
     * goes to callback through a QqShareListener, the same path login and share use.
     */
    public static void handleActivityResult(Intent data, ShareCallback callback) {
        Tencent.handleResultData(data, new QqShareListener(callback));
    }

    /**
     * Logs out the shared Tencent session using the application context rather than an activity.
     */
    public void init() {
        getTencent().logout(MeiTianApplication.getInstance().getApplicationContext());
    }

    public String getOpenId() {
        return getTencent().getOpenId();
    }

    /**
     * 分享到qq: 无链接分享图片，有链接分享图文
     * 如果链接为空，则只分享图片
     */
    public void shareToQq(Activity activity, ShareCallback callback, Uri imgUri, String title, String summary, String link) {
        Bundle bundle = new Bundle();
        String localImageUrl;

        // Link branch appends sharedby=qq with ? or & depending on whether the link already has a
        // query, e.g. /a becomes /a?sharedby=qq and /a?id=3 becomes /a?id=3&sharedby=qq; the image
        // is optional and passed as a URI string.
        if (!TextUtils.isEmpty(link)) {
            //图文分享
            String targetUrl = link + (link.contains("?") ? "&" : "?") + "sharedby=qq";
            bundle.putInt("req_type", 1);
            bundle.putString("targetUrl", targetUrl);
            bundle.putString("title", title);
            bundle.putString("summary", summary);
            if (imgUri != null) {
                bundle.putString("imageUrl", imgUri.toString());
            }
            bundle.putInt("cflag", 2);
        } else {
            //图片分享
            localImageUrl = null;
            // An image-only share needs an image; with none, or when no local file is found below,
            // the method returns without calling the callback.
            if (imgUri == null) {
                return;
            }
            // Bundled assets have no file path, so they are copied out first; other URIs must
            // already be in the image cache on disk.
            if (imgUri.toString().startsWith("asset:///")) {
                localImageUrl = copyAssetToFile(imgUri.toString());
            } else {
                File cacheFile = FrescoHelper.getCachedFile(imgUri);
                if (cacheFile == null || !cacheFile.exists()) {
                    return;
                }
                try {
                    localImageUrl = cacheFile.getCanonicalPath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Null here means the asset copy failed or getCanonicalPath threw.
            if (localImageUrl == null) {
                return;
            }
            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", localImageUrl);
            bundle.putInt("cflag", 2);
        }
        getTencent().shareToQQ(activity, bundle, new QqShareListener(callback));
    }

    /**
     * 从Uri判断是否为Asset，是则拷贝到本地文件并返回路径
     * @param imageUri
     * @return localImageUri
     */
    private String copyAssetToFile(String imageUri) {
        String localImageUri = null;

        if (TextUtils.isEmpty(imageUri) || !imageUri.startsWith("asset:///")) {
            return localImageUri;
        }

        FileOutputStream  fos = null;
        InputStream is = null;
        String assetName = imageUri.replace("asset:///", "");

        try{
            is = MeiTianApplication.getInstance().getAssets().open(assetName);

            // The destination comes from the full URI; when it is null the method returns null,
            // and the finally block still closes the opened asset stream.
            localImageUri = CacheDirs.getFrescoFilePath(imageUri);
            if (localImageUri == null) {
                return localImageUri;
            }

            File desFile = new File(localImageUri);
            if (desFile.exists()) {
                desFile.delete();
            }
            fos = new FileOutputStream(desFile);
            byte[] buffer = new byte[4096];

            int len;
            while((len = is.read(buffer)) >= 0){
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch(IOException e2) {
            e2.printStackTrace();
            // Any read or write failure discards the path, so callers get null rather than the
            // path of a partly written file.
            localImageUri = null;
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // other.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return localImageUri;
    }

    /**
     * 分享到QQ空间: 无链接分享图片，有链接分享图文
     */
    public void shareToQZone(Activity activity, ShareCallback callback, Uri imgUri, String title, String summary, String link) {
        Bundle bundle = new Bundle();

        // Image-only QZone shares resolve the local file the same way as shareToQq and are sent
        // through shareToQQ with cflag 1 instead of 2.
        if (TextUtils.isEmpty(link)) {
            // 纯图分享
            if (imgUri == null) {
                return;
            }

            String localImageUrl = null;
            if (imgUri.toString().startsWith("asset:///")) {
                localImageUrl = copyAssetToFile(imgUri.toString());
            } else {
                File cachedFile = FrescoHelper.getCachedFile(imgUri);
                if (cachedFile == null || !cachedFile.exists()) {
                    return;
                }
                try {
                    localImageUrl = cachedFile.getCanonicalPath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (localImageUrl == null) {
                return;
            }
            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", localImageUrl);
            bundle.putInt("cflag", 1);
            getTencent().shareToQQ(activity, bundle, new QqShareListener(callback));
        } else {
            // 图文分享
            String targetUrl = link + (link.contains("?") ? "&" : "?") + "sharedby=qzone";
            // Link shares tag the link with sharedby=qzone and go through shareToQzone with the
            // image as a string list, which stays empty when imgUri is null.
            ArrayList<String> imageUrl = new ArrayList<String>();
            if (imgUri != null) {
                imageUrl.add(imgUri.toString());
            }

            bundle.putInt("req_type", 1);
            bundle.putString("targetUrl", targetUrl);
            bundle.putString("title", title);
            bundle.putString("summary", summary);
            bundle.putStringArrayList("imageUrl", imageUrl);
            getTencent().shareToQzone(activity, bundle, new QqShareListener(callback));
        }
    }

}
