/*
 * The Application subclass stores itself as a static instance and runs one-time startup work: it
 * uploads device info when registration has expired, schedules crumb updates for a logged-in user,
 * and sets up image loading and the ad SDK. Push starts separately through startPush, which a flag
 * limits to one run. bringToFront raises the app's existing task, or opens MainActivity when no
 * suitable task exists. It also hands out typefaces to screens.
 */
package com.talnetra.app.meitian.android.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;

import com.alimama.mobile.sdk.MMUSDK;
import com.alimama.mobile.sdk.config.ExchangeConstants;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.system.MMLog;
import com.crashlytics.android.Crashlytics;
import com.igexin.sdk.PushManager;
import com.talnetra.app.meitian.android.home.MainActivity;
import com.talnetra.app.meitian.android.network.FrescoHelper;
import com.talnetra.app.meitian.android.api.system.DeviceInfoRequest;

import java.util.List;

import io.fabric.sdk.android.Fabric;

public final class MeiTianApplication extends Application {

    public void onCreate() {
        super.onCreate();

        // The instance is set before any other startup step because helpers such as CrumbUpdater
        // and ThirdPartyConfig reach the context through getInstance.
        instance = this;

        if (!initialized) {

            if (UpgradeManager.isRegisterTimeExpired()) {
                DeviceInfoRequest.uploadDeviceInfo(UpgradeManager.upgradeCallback());
            }

            /** 程序启动时已经登录了,计划更新登陆凭证 */
            CrumbUpdater.scheduleCrumbIfLoggedIn();

            FrescoHelper.init();

            // The flag is set before the ad SDK setup, so that block is skipped on a later
            // onCreate even if the SDK calls below fail.
            initialized = true;

            /** 阿里妈妈初始化 */
            MMLog.DEBUG = false;
            mmuSdk = MMUSDKFactory.getMMUSDK();
            mmuSdk.init(this);
            ExchangeConstants.full_screen = true;
            ExchangeConstants.WELCOME_COUNTDOWN = true;

        }

        //初始化fabric
        Fabric.with(this, new Crashlytics());
    }

    /**
     * Both flags start false and are only ever set to true, so each guarded block runs once for
     * this instance.
     */
    private volatile boolean initialized;
    private volatile boolean pushStarted;

    private MMUSDK mmuSdk;

    private static MeiTianApplication instance;

    public static synchronized MeiTianApplication getInstance() {
        return instance;
    }

    /**
     * Set only through markReady and never cleared here; isReady reports it.
     */
    private boolean readyFlag;

    public boolean isReady() {
        return readyFlag;
    }

    public void markReady() {
        this.readyFlag = true;
    }

    /**
     * 开启push
     */
    public void startPush() {
        if (!pushStarted) {
            //初始化推送
            PushManager.getInstance().initialize(getApplicationContext());
            // 夜间静默时段：22点起9小时
            PushManager.getInstance().setSilentTime(getApplicationContext(), 22, 9);
            pushStarted = true;
        }
    }

    public void bringToFront(Activity from) {
        if (from == null || from.isFinishing()) {
            return;
        }

        String packageName = getPackageName();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Asks for up to 100 running tasks.
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(100);


        ActivityManager.RunningTaskInfo task = null;

        if (taskInfo != null) {
            for (ActivityManager.RunningTaskInfo info : taskInfo) {

                String packageInBaseActivity = info.baseActivity.getPackageName();

                // 只看第一个属于本应用的任务
                if (packageInBaseActivity != null && packageInBaseActivity.equals(packageName)) {
                    // Only a task with more than one activity counts. For example, if the first
                    // matching task has numActivities 1, the loop still breaks with task null, and
                    // MainActivity is started instead.
                    if (info.numActivities > 1) {
                        task = info;
                    }
                    break;
                }
            }
        }

        if (task != null) {
            activityManager.moveTaskToFront(task.id, 0);
        } else {
            MainActivity.start(from);
        }

    }

    public MMUSDK getMMUSDK() {
        return mmuSdk;
    }

    // Faces the /api/v1 screens (activities/, adapters/, fragments/, views/ViewUtils) ask for: the
    // asset font, and system faces where no Roboto Light or XinGothic file ships.
    public android.graphics.Typeface getTypeface() {
        return FontHolder.getInstance().getTypeface();
    }

    public android.graphics.Typeface getRobotoLightFont() {
        // Requests the system sans-serif-light family, which is used as the Roboto Light face.
        return android.graphics.Typeface.create("sans-serif-light", android.graphics.Typeface.NORMAL);
    }

    public android.graphics.Typeface getXinGothicFont() {
        return android.graphics.Typeface.DEFAULT;
    }

}
