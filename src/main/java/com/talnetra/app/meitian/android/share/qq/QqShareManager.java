/*
 * Singleton that drives the Tencent QQ SDK for login, logout and sharing to QQ or Qzone, with one
 * lazily created Tencent client that it shares with QqListener. Each SDK call gets a new
 * QqListener that wraps the caller's ShareCallback; that listener stores login tokens on the
 * client and forwards results. The share methods build a Bundle of SDK parameters. A link share
 * tags its URL with a sharedby value, while an image-only share must first resolve the image to a
 * local file path, by copying an asset out or by finding a network image in the Fresco cache.
 */
package com.talnetra.app.meitian.android.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.Tencent;
import com.talnetra.app.meitian.android.network.FrescoHelper;
import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.application.ManifestConfig;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.share.ShareBase;
import com.talnetra.app.meitian.android.share.ShareCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class QqShareManager extends ShareBase {

    /**
     * Created eagerly in the static block, so getInstance never returns null.
     */
    private static QqShareManager instance;

    static {
        instance = new QqShareManager();
    }

    /**
     * Null until first needed; read it through getTencent, which creates it.
     */
    private Tencent tencent;

    private QqShareManager() {
        tencent = null;
    }

    public static QqShareManager getInstance() {
        return instance;
    }

    /**
     * Creates the client on the first call, using the app id from ManifestConfig and the
     * application context rather than an Activity; the second check inside the lock keeps two
     * threads that arrive together from each creating one.
     */
    public Tencent getTencent() {
        if (tencent != null) {
            return tencent;
        } else {
            synchronized (QqShareManager.class) {
                if (tencent == null) {
                    tencent = Tencent.createInstance(ManifestConfig.qqAppId, MeiTianApplication.getInstance().getApplicationContext());
                }
            }
            return tencent;
        }
    }

    /**
     * Starts the SDK login only when no valid session exists; with a valid session it does
     * nothing, and the callback is never called.
     */
    public void login(Activity activity, ShareCallback callback) {
        if (!getTencent().isSessionValid()) {
            getTencent().login(activity, "all", new QqListener(callback));
        }
    }

    /**
     * Hands a result Intent to the SDK, which reports through a new QqListener, so a successful
     * login result stores the openid and token just as a direct login would.
     */
    public static void handleLoginResult(Intent intent, ShareCallback callback) {
        Tencent.handleResultData(intent, new QqListener(callback));
    }

    public void logout() {
        Context context = MeiTianApplication.getInstance().getApplicationContext();
        getTencent().logout(context);
    }

    public String getOpenId() {
        return getTencent().getOpenId();
    }

    /**
     * With a shareUrl this shares a link, with imageUri as its image when non-null. Without one it
     * shares only a local image. If no image path resolves, it returns silently and callback is
     * never called.
     */
    public void shareToQq(Activity activity, ShareCallback callback, Uri imageUri, String title, String desc, String shareUrl) {
        Bundle params = new Bundle();
        String imagePath = null;
        if (!TextUtils.isEmpty(shareUrl)) {
            // A link already tagged (the invite links) keeps its own sharedby.
            String url = shareUrl.contains("sharedby=") ? shareUrl : shareUrl + (shareUrl.contains("?") ? "&" : "?") + "sharedby=qq";
            // Example: page becomes page?sharedby=qq, and page?id=3 becomes page?id=3&sharedby=qq;
            // here the image stays a URI string, unlike in the image-only branch.
            params.putInt("req_type", 1);
            params.putString("targetUrl", url);
            params.putString("title", title);
            params.putString("summary", desc);
            if (imageUri != null) {
                params.putString("imageUrl", imageUri.toString());
            }
            params.putInt("cflag", 2);
        } else {
            //分享单纯图片没有描述和标题
            if (imageUri != null) {
                String imageUriStr = imageUri.toString();
                // An asset URI has no file path of its own, so the asset is copied to a cache file
                // whose path can be handed to the SDK.
                if (imageUriStr.startsWith("asset:///")) {
                    imagePath = copyAssetToFile(imageUriStr);
                } else {
                    // Any other URI must already be in Fresco's disk cache; an image that has not
                    // been downloaded ends the share silently.
                    File imageFile = FrescoHelper.getCachedFile(imageUri);
                    if (imageFile == null || !imageFile.exists()) {
                        return;
                    }
                    // If the canonical path cannot be read, imagePath stays null and the check
                    // below ends the share.
                    try {
                        imagePath = imageFile.getCanonicalPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached with null for a null imageUri, a failed asset copy or a path error; the SDK
            // is not called and no callback fires.
            if (imagePath == null) {
                return;
            }
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imagePath);
            params.putInt("cflag", 2);
        }
        getTencent().shareToQQ(activity, params, new QqListener(callback));
    }

    private String copyAssetToFile(String assetFilePath) {
        String filePath = null;
        if (TextUtils.isEmpty(assetFilePath) || !assetFilePath.startsWith("asset:///")) {
            return null;
        }
        String fileName = assetFilePath.replace("asset:///", "");
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            AssetManager assetManager = MeiTianApplication.getInstance().getAssets();
            inputStream = assetManager.open(fileName);
            // When CacheDirs gives no path, nothing is copied and null is returned.
            filePath = CacheDirs.getFrescoFilePath(assetFilePath);
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[4 * 1024];
                int readLength;
                // read returns -1 at the end of the asset, which ends the loop.
                while ((readLength = inputStream.read(buffer)) >= 0) {
                    outputStream.write(buffer, 0, readLength);
                }
                outputStream.flush();
            }
        } catch (IOException e) {
            // A failed copy returns null so callers treat it as no image, even if a partial file
            // was written.
            filePath = null;
            e.printStackTrace();
        } finally {
            // Both streams are closed whatever happened; a failing close is only logged and does
            // not change the result.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return filePath;
    }

    /**
     * Works like shareToQq but tags "sharedby=qzone". The image-only branch comes first here. A
     * link share passes the image as a one-element list and uses a different SDK method.
     */
    public void shareToQzone(Activity activity, ShareCallback callback, Uri imageUri, String title, String desc, String shareUrl) {
        Bundle params = new Bundle();
        String imagePath = null;
        // Resolves the image just as shareToQq does; this image-only share also goes through the
        // SDK's shareToQQ, with a different cflag.
        if (TextUtils.isEmpty(shareUrl)) {
            if (imageUri != null) {
                String imageUriStr = imageUri.toString();
                if (imageUriStr.startsWith("asset:///")) {
                    imagePath = copyAssetToFile(imageUriStr);
                } else {
                    File imageFile = FrescoHelper.getCachedFile(imageUri);
                    if (imageFile == null || !imageFile.exists()) {
                        return;
                    }
                    try {
                        imagePath = imageFile.getCanonicalPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (imagePath == null) {
                return;
            }
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imagePath);
            params.putInt("cflag", 1);
            getTencent().shareToQQ(activity, params, new QqListener(callback));
        } else {
            // Example: page becomes page?sharedby=qzone, while a link that already contains
            // sharedby= keeps it.
            String url = shareUrl.contains("sharedby=") ? shareUrl : shareUrl + (shareUrl.contains("?") ? "&" : "?") + "sharedby=qzone";
            // Stays empty when imageUri is null, so the key is still sent, with an empty list.
            ArrayList<String> imageList = new ArrayList<>();
            if (imageUri != null) {
                imageList.add(imageUri.toString());
            }
            params.putInt("req_type", 1);
            params.putString("targetUrl", url);
            params.putString("title", title);
            params.putString("summary", desc);
            params.putStringArrayList("imageUrl", imageList);
            getTencent().shareToQzone(activity, params, new QqListener(callback));
        }
    }
}
