package com.talnetra.app.meitian.android.application;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.dialog.ConfirmDialog;
import com.talnetra.app.meitian.android.dialog.ConfirmDialogBuilder;
import com.talnetra.app.meitian.android.dialog.ConfirmDialogListener;
import com.talnetra.app.meitian.android.network.api.ResultCallback;
import com.talnetra.app.meitian.android.utils.JsonUtils;
import com.talnetra.app.meitian.android.utils.ToastUtils;

public class UpgradeManager {
    public static ResultCallback<JsonNode> upgradeCallback() {
        return new ResultCallback<JsonNode>() {
            @Override
            public void onResult(boolean success, String message, JsonNode data) {
                if (success) {
                    saveRegisterTime();
                    saveUpgradeInfoIfNeeded(data);
                }
            }
        };
    }

    private static void saveUpgradeInfoIfNeeded(JsonNode upgradeInfo) {
        if (upgradeInfo == null) return;
        JsonNode updateNode = upgradeInfo.get("update"),
                forceNode = upgradeInfo.get("force"),
                versionNode = upgradeInfo.get("currentVersion"),
                urlNode = upgradeInfo.get("url"),
                noteNode = upgradeInfo.get("note");
        boolean update = updateNode != null && updateNode.asBoolean(),
                force = forceNode != null && forceNode.asBoolean();
        String version = versionNode != null ? versionNode.asText() : null,
                url = urlNode != null ? urlNode.asText() : null,
                note = noteNode != null ? noteNode.asText() : null;
        if (update && !TextUtils.isEmpty(url)) {
            saveUpgradeInfo(upgradeInfo);
        }
    }

    /**
     * 请求成功时保存设备注册时间
     */
    static void saveRegisterTime() {
        MeiTianApplication.getInstance().getSharedPreferences("upgrade_reference", 0)
                .edit().putLong("register_device_time", System.currentTimeMillis()).apply();
    }

    public static boolean isRegisterTimeExpired() {
        long lastRegisterTime = MeiTianApplication.getInstance()
                .getSharedPreferences("upgrade_reference", 0)
                .getLong("register_device_time", 0L);
        return System.currentTimeMillis() - lastRegisterTime > 86400000L;
    }

    /**
     * 保存升级信息
     *
     * @param upgradeInfo 升级信息
     */
    private static void saveUpgradeInfo(JsonNode upgradeInfo) {
        MeiTianApplication.getInstance().getSharedPreferences("upgrade_reference", 0)
                .edit().putString("upgrade_info", upgradeInfo.toString()).apply();
    }

    /**
     * 清除之前保存设备注册的升级数据
     */
    private static void clearUpgradeInfo() {
        MeiTianApplication.getInstance().getSharedPreferences("upgrade_reference", 0)
                .edit().putString("upgrade_info", "").apply();
    }

    /**
     * 取出升级信息
     *
     * @return 升级信息
     */
    private static JsonNode loadUpgradeInfo() {
        String upgradeInfo = MeiTianApplication.getInstance()
                .getSharedPreferences("upgrade_reference", 0)
                .getString("upgrade_info", null);
        return !TextUtils.isEmpty(upgradeInfo) ? JsonUtils.readTree(upgradeInfo) : null;
    }

    /**
     * 根据需要做出相应的升级提示
     *
     * @param activity 任一宿主界面
     */
    public static void showUpgradeDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) return;

        JsonNode upgradeInfo = loadUpgradeInfo();
        if (upgradeInfo == null) return;
        JsonNode updateNode = upgradeInfo.get("update"),
                forceNode = upgradeInfo.get("force"),
                versionNode = upgradeInfo.get("currentVersion"),
                urlNode = upgradeInfo.get("url"),
                noteNode = upgradeInfo.get("note");
        boolean update = updateNode != null && updateNode.asBoolean(),
                force = forceNode != null && forceNode.asBoolean();
        String version = versionNode != null ? versionNode.asText() : null,
                url = urlNode != null ? urlNode.asText() : null,
                note = noteNode != null ? noteNode.asText() : null;

        if (TextUtils.isEmpty(url)) return;

        if (!isNewerVersion(version)) {
            clearUpgradeInfo();
        } else if (force) {
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder();
            builder.setContent(note, null);
            builder.setNegativeText(activity.getString(R.string.upgrade_cancel)).setPositiveText(activity.getString(R.string.upgrade_confirm));
            builder.setListener(new ConfirmDialogListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                    activity.finish();
                }

                @Override
                public void onConfirm(Dialog dialog) {
                    if (activity == null || activity.isFinishing()) {
                        dialog.dismiss();
                        return;
                    }

                    downloadApk(activity, url, version);
                    dialog.dismiss();
                    activity.finish();
                }
            });
            ConfirmDialog boom = builder.create(activity);
            boom.setCancelable(false);
            boom.show();
        }
    }

    public static void downloadApk(Activity activity, String url, String version) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) return;
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Request request = new Request(Uri.parse(url));
        request.setTitle(activity.getString(R.string.app_name));
        request.setDescription(activity.getString(R.string.download_version, version));
        request.setDestinationInExternalPublicDir("/download/", ThirdPartyConfig.channel + version + ".apk");
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        try {
            dm.enqueue(request);
            ToastUtils.show(R.string.begin_download_new_version, false);
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * 比较服务器版本与本地版本 2.1.0，服务器版本较新时返回 true
     */
    @SuppressWarnings("ConstantConditions")
    private static boolean isNewerVersion(String serverVersion) {
        if (serverVersion == null) return false;
        String localVersion = "2.1.0";
        String[] localVersionSplit = new String[3],
                serverVersionSplit = new String[3];
        int i = 0;
        for (String s : localVersion.split("\\.")) {
            localVersionSplit[i++] = s;

            if (i > 2) break;
        }
        i = 0;
        for (String s : serverVersion.split("\\.")) {
            serverVersionSplit[i++] = s;

            if (i > 2) break;
        }

        try {
            if (localVersionSplit[0] == null || serverVersionSplit[0] == null) return false;
            if (Integer.valueOf(localVersionSplit[0]) < Integer.valueOf(serverVersionSplit[0])) return true;
            if (!Integer.valueOf(localVersionSplit[0]).equals(Integer.valueOf(serverVersionSplit[0]))) return false;

            if (localVersionSplit[1] == null || serverVersionSplit[1] == null) return false;
            if (Integer.valueOf(localVersionSplit[1]) < Integer.valueOf(serverVersionSplit[1])) return true;
            if (!Integer.valueOf(localVersionSplit[1]).equals(Integer.valueOf(serverVersionSplit[1]))) return false;

            if (localVersionSplit[2] == null || serverVersionSplit[2] == null) return false;
            if (Integer.valueOf(localVersionSplit[2]) < Integer.valueOf(serverVersionSplit[2])) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean tryDownloadUpdate(Activity activity) {
        if (activity == null || activity.isFinishing()) return false;

        JsonNode upgradeInfo = loadUpgradeInfo();
        if (upgradeInfo == null) return false;
        JsonNode versionNode = upgradeInfo.get("currentVersion"),
                urlNode = upgradeInfo.get("url");
        String version = versionNode != null ? versionNode.asText() : null,
                url = urlNode != null ? urlNode.asText() : null;

        if (TextUtils.isEmpty(url)) return false;

        if (!isNewerVersion(version)) {
            clearUpgradeInfo();
            return false;
        }

        downloadApk(activity, url, version);
        return true;
    }
}
