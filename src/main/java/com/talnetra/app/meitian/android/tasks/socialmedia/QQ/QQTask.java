/*
 * Wraps QQ login, logout, user-info lookup and sharing around one lazily created Tencent instance,
 * held by a process-wide singleton. Each asynchronous call wraps the caller's RequestListener in a
 * BaseUiListener, so results and errors arrive through the same interface. getUserInfo and
 * getOpenId read the session that loginQQ sets up, so they are meant to follow a successful login.
 */
package com.talnetra.app.meitian.android.tasks.socialmedia.QQ;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.tasks.socialmedia.SocialBaseTask;
import com.talnetra.app.meitian.android.utils.Constants;

import java.util.ArrayList;

public class QQTask extends SocialBaseTask {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static QQTask mQQTask = new QQTask();

    /** Tencent 是QQ登陆需要的类.*/
    private Tencent mTencent = null;

    /**
     * 单例模式.
     */
    public static QQTask getInstance() {
        return mQQTask;
    }

    /**
     *  QQTask 的构造方法.
     */
    private QQTask() {}

    /**
     * 获取Tencent实例.
     */
    public Tencent getTencent() {
        // The fast path skips the lock once the instance exists. The null check repeated inside
        // the lock keeps two threads that arrive together from both calling createInstance.
        if (mTencent != null) {
            return mTencent;
        }
        synchronized (QQTask.class) {
            if (mTencent ==null) {
                mTencent = Tencent.createInstance(Constants.QQ_APP_ID, MeiTianApplication.getInstance().getApplicationContext());
            }
        }

        return mTencent;
    }

    /**
     * QQ登陆.
     */
    public void loginQQ(Activity activity, RequestListener listener) {
        // When the session is already valid, nothing is sent and the listener is never called, so
        // callers must not wait on it in that case.
        if (! getTencent().isSessionValid()) {
            getTencent().login(activity, "all", new BaseUiListener(listener));
        }
    }

    /**
     * QQ登出.
     */
    public void logout() {
        getTencent().logout(MeiTianApplication.getInstance().getApplicationContext());
    }

    /**
     * 获取QQ用户信息.
     */
    public void getUserInfo(Activity activity, RequestListener listener) {
        UserInfo info = new UserInfo(activity, getTencent().getQQToken());
        info.getUserInfo(new BaseUiListener(listener));
    }

    /**
     * 获取OpenId.
     */
    public String getOpenId() {
        return getTencent().getOpenId();
    }

    /**
     * 分享给好友.
     */
    public void shareToQQ(Activity activity, RequestListener listener,
                          String imageUrl, String title, String url) {
        Bundle params = new Bundle();
        params.putString("targetUrl", url);
        params.putString("title", title);
        params.putString("imageUrl", imageUrl);

        getTencent().shareToQQ(activity, params, new BaseUiListener(listener) );
    }

    /**
     * 分享给QZone.
     * @param imageUrl 图片
     * @param url 网页地址
     */
    public void shareToQZone (Activity activity, RequestListener listener,
                              String imageUrl, String title, String url) {
        final Bundle params = new Bundle();
        // The QZone share takes its image as a list, unlike shareToQQ's single string, so the one
        // URL is wrapped here.
        ArrayList<String> imgList = new ArrayList<String>();
        imgList.add(imageUrl);
        // 1: 图文分享
        params.putInt("req_type", 1);
        params.putString("targetUrl", url);
        params.putString("title", title);
        params.putStringArrayList("imageUrl", imgList);
        getTencent().shareToQzone(activity, params, new BaseUiListener(listener));
    }



}
