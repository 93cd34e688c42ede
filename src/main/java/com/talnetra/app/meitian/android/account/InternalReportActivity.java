/*
 * Builds a plain-text diagnostics report for internal testing and shows it in one TextView, next
 * to a switch bound to a user setting and a clear button. genReportString joins fixed build
 * values, ManifestConfig values, the application's manifest meta-data, the device id and, for a
 * valid user, the user id. getSignatureMd5 passes the first signing certificate to hexDigest. The
 * report is built once in onCreate, so it does not change while the screen stays open.
 */
package com.talnetra.app.meitian.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.utils.DeviceUuidFactory;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.application.UserSettings;
import com.talnetra.app.meitian.android.application.ManifestConfig;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.datamodels.User;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 内部测试Debug报告
 */
public class InternalReportActivity extends OverlayActivity
{
    /**
     * Does nothing for a null or finishing caller, so a late call from a closing screen cannot
     * open this one.
     */
    public static void start(Activity activity)
    {
        if (activity != null && !activity.isFinishing())
        {
            activity.startActivity(new Intent(activity, InternalReportActivity.class));
        }
    }

    private SwitchCompat recommendSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.internal_report);

        TextView txv = (TextView) findViewById(R.id.text);

        String text = genReportString();
        txv.setText(text);

        getSignatureMd5();

        initRecommendSwitch();

        findViewById(R.id.btn_clear_recommend).setOnClickListener(new InternalReportActivity$1(this));
    }

    private void initRecommendSwitch()
    {
        recommendSwitch = (SwitchCompat) findViewById(R.id.switch_recommend_reason);

        // The stored value is set before the listener is attached, so restoring the initial state
        // does not fire the change listener.
        recommendSwitch.setChecked(UserSettings.getInstance().isRecommendReason());

        recommendSwitch.setOnCheckedChangeListener(new InternalReportActivity$2(this));
    }

    /**
     * Each entry is a label, a value and "\n", and each section starts with a dashed header. The
     * build values are literals, so they describe the build this code was compiled into rather
     * than anything read at runtime.
     */
    private String genReportString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("--------------- 基本配置 ---------------------").append("\n");
        sb.append("能否debug：").append(false).append("\n");
        sb.append("application id：").append("com.talnetra.app.meitian.android").append("\n");
        sb.append("是否release版本：").append("release").append("\n");
        sb.append("build flavor：").append("meitian_ttlx1").append("\n");
        sb.append("版本号：").append(20100).append("\n");
        sb.append("版本名称：").append("2.1.0").append("\n");
        sb.append("服务器地址：").append("http://api.app.example").append("\n");
        sb.append("签名信息：").append("\n");
        sb.append(getSignatureMd5()).append("\n");
        sb.append("--------------- 渠道配置 ---------------------").append("\n");
        sb.append("渠道号：").append(ManifestConfig.channel).append("\n");
        
        // Stays null when the package lookup throws; the two meta-data sections are then left out
        // rather than failing the whole report.
        ApplicationInfo appInfo = null;

        Context context = MeiTianApplication.getInstance();

        try
        {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (appInfo != null)
        {
            sb.append("--------------- 友盟配置 ---------------------").append("\n");
            // Because the default is "", any key missing from the manifest meta-data prints as an
            // empty value.
            sb.append("友盟key：").append(appInfo.metaData.getString("UMENG_APPKEY", "")).append("\n");
            sb.append("友盟渠道号：").append(appInfo.metaData.getString("UMENG_CHANNEL", "")).append("\n");

            sb.append("--------------- 个推配置 ---------------------").append("\n");
            sb.append("个推APP_ID：").append(appInfo.metaData.getString("PUSH_APPID", "")).append("\n");
            sb.append("个推APP_KEY：").append(appInfo.metaData.getString("PUSH_APPKEY", "")).append("\n");
            sb.append("个推APP_SECRET：").append(appInfo.metaData.getString("PUSH_APPSECRET", "")).append("\n");
        }

        sb.append("--------------- 微信配置 ---------------------").append("\n");
        sb.append("微信APP_ID：").append(ManifestConfig.wechatAppId).append("\n");
        sb.append("微信APP_SECRET：").append(ManifestConfig.wechatAppSecret).append("\n");

        sb.append("--------------- QQ配置 ---------------------").append("\n");
        sb.append("QQ_APP_ID：").append(ManifestConfig.qqAppId).append("\n");

        sb.append("--------------- 微博配置 ---------------------").append("\n");
        sb.append("WEIBO_APP_KEY：").append(ManifestConfig.weiboAppKey).append("\n");

        sb.append("--------------- 个人信息 ---------------------").append("\n");
        sb.append("device_id: ").append(DeviceUuidFactory.getDeviceUuid().toString()).append("\n");
        User user = UserManager.getCurrentUser();
        // user_id is only added for a valid user, so the report for a logged-out user ends at
        // device_id.
        if (user.isValidUser())
        {
            sb.append("user_id: ").append(user.userId).append("\n");
        }

        return sb.toString();
    }
    
    /**
     * Uses only the first signature. Any failure, including an unknown algorithm, is logged and
     * yields null, which StringBuilder.append prints as the text "null".
     */
    private String getSignatureMd5()
    {
        try
        {
            Signature[] signatures = MeiTianApplication.getInstance().getPackageManager().getPackageInfo(
                    MeiTianApplication.getInstance().getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            return hexDigest(signatures[0].toByteArray(), "MD5");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Writes each digest byte as two lowercase hex digits and puts ':' between pairs. Example:
     * byte 10 gives "a", which is padded to "0a". Byte -1 gives "ff". For MD5 the 16 bytes give 47
     * characters. An unknown algorithm name throws from getInstance.
     */
    protected static String hexDigest(byte[] data, String algorithm) throws NoSuchAlgorithmException
    {
        MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
        messageDigest.update(data);
        byte[] digestBytes = messageDigest.digest();
        String result = "";
        for (int i = 0; i < digestBytes.length; i++)
        {
            if (i != 0)
                result = result + ":";
            int value = digestBytes[i];
            // Masking undoes sign extension; without it toHexString(-1) would return "ffffffff"
            // instead of "ff".
            int unsignedValue = value & 0xFF;
            String hex = Integer.toHexString(unsignedValue);
            // toHexString drops leading zeros, so values 0 to 15 need this padding to keep each
            // pair two characters wide.
            if (hex.length() == 1)
                result = result + "0";
            result = result + hex;
        }
        return result;
    }
}
