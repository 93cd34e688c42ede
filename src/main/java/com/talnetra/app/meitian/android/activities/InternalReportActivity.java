/*
 * Builds a plain-text diagnostic report and shows it in a single TextView. The report lists fixed
 * build values, the distribution channel, manifest metadata entries, app ids and keys from
 * Constants, and a colon-separated MD5 fingerprint of the package's first signing certificate.
 * genReportString assembles the sections in order and calls checkCertificate, which hashes the
 * certificate bytes through doFingerprint.
 */
package com.talnetra.app.meitian.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.talnetra.app.meitian.android.BuildConfig;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.utils.Constants;

import java.security.MessageDigest;

public class InternalReportActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internal_report);
        TextView textView = (TextView) findViewById(R.id.text);
        textView.setText(genReportString());
        checkCertificate();
    }

    private String genReportString(){
        StringBuilder builder = new StringBuilder();

        // Each section opens with a header line and every entry ends with a newline, so the
        // TextView shows one item per line.
        builder.append("--------------- 基本配置 ---------------------").append("\n");
        builder.append("能否debug：").append(BuildConfig.DEBUG).append("\n");
        builder.append("application id：").append("com.talnetra.app.meitian.android").append("\n");
        builder.append("是否release版本：").append("release").append("\n");
        builder.append("build flavor：").append("meitian_yingyonghui").append("\n");
        builder.append("版本号：").append(13).append("\n");
        builder.append("版本名称：").append("0.1.3").append("\n");
        builder.append("服务器地址：").append("http://api.app.example").append("\n");
        // checkCertificate returns null on failure, which StringBuilder appends as the text null.
        builder.append("签名信息：").append("\n").append(checkCertificate()).append("\n");

        builder.append("--------------- 渠道配置 ---------------------").append("\n");
        builder.append("渠道号：").append(Constants.DISTRIBUTION_CHANNEL).append("\n");

        // Package information is read through the application instance rather than through this
        // activity.
        Context context = MeiTianApplication.getInstance();
        ApplicationInfo app_info = null;
        // GET_META_DATA is needed for metaData to hold the manifest meta-data entries; any lookup
        // failure is logged and the metadata sections are left out.
        try {
            app_info = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (app_info != null){
            builder.append("--------------- 友盟配置 ---------------------").append("\n");
            // A key missing from the metadata prints as an empty value because of the default
            // argument.
            builder.append("友盟key：").append(app_info.metaData.getString("UMENG_APPKEY", ""))
                    .append("\n");
            builder.append("友盟渠道号：").append(app_info.metaData.getString("UMENG_CHANNEL", ""))
                    .append("\n");

            builder.append("--------------- 个推配置 ---------------------").append("\n");
            builder.append("个推APP_ID：").append(app_info.metaData.getString("PUSH_APPID", ""))
                    .append("\n");
            builder.append("个推APP_KEY：").append(app_info.metaData.getString("PUSH_APPKEY", ""))
                    .append("\n");
            builder.append("个推APP_SECRET：").append(app_info.metaData.getString("PUSH_APPSECRET", ""))
                    .append("\n");
        }
        builder.append("--------------- 微信配置 ---------------------").append("\n");
        builder.append("微信APP_ID：").append(Constants.WECHAT_APP_ID).append("\n");
        builder.append("微信APP_SECRET：").append(Constants.WECHATE_APP_SECRET).append("\n");

        builder.append("--------------- QQ配置 ---------------------").append("\n");
        builder.append("QQ_APP_ID：").append(Constants.QQ_APP_ID).append("\n");

        builder.append("--------------- 微博配置 ---------------------").append("\n");
        builder.append("WEIBO_APP_KEY：").append(Constants.WEIBO_APP_KEY).append("\n");

        return builder.toString();
    }

    private String checkCertificate(){
        String fingerprint = null;
        try {
            PackageManager pm = MeiTianApplication.getInstance().getPackageManager();
            // Only the first entry of the signatures array is fingerprinted; any exception leaves
            // the result null.
            Signature sig = pm.getPackageInfo(MeiTianApplication.getInstance().getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0];
            fingerprint = doFingerprint(sig.toByteArray(), "MD5");

        } catch (Exception e ){
            e.printStackTrace();
        }

        return fingerprint;
    }

    /**
     * Hashes the bytes with the named MessageDigest algorithm and writes the digest as lowercase
     * two-digit hex pairs joined by colons; an unknown algorithm name throws to the caller.
     */
    protected static String doFingerprint(byte[] certificateBytes, String sigAlgorithm) throws Exception {
        MessageDigest md = MessageDigest.getInstance(sigAlgorithm);
        md.update(certificateBytes);
        byte[] digest = md.digest();
        String toRet = "";
        for (int i = 0; i < digest.length; i++) {
            if (i != 0) toRet += ":";
            // Masking with 0xff turns a negative byte into 0 to 255, e.g. -1 becomes 255 and
            // prints as ff rather than ffffffff.
            int b = digest[i] & 0xff;
            String hex = Integer.toHexString(b);
            // Pads single-digit values, e.g. 10 gives a and is written as 0a, so a 16-byte MD5
            // digest always yields 47 characters.
            if (hex.length() == 1) toRet += "0";
            toRet += hex;
        }
        return toRet;
    }
}
