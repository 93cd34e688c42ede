/*
 * Saves the server's upgrade reply in the "upgrade_reference" preferences and later turns it into
 * a forced-upgrade dialog or an APK download through the system DownloadManager. The callback from
 * upgradeCallback records the time of each successful request. It stores the reply only when
 * "update" is true and "url" is non-empty. showUpgradeDialog, startUpdateDownload and
 * tryDownloadUpdate reload that stored JSON and compare "currentVersion" with the fixed local
 * version 2.1.0. They then either clear stale info or call downloadApk. The preferences file is
 * the only state these static methods share, so saves and loads may happen in different sessions.
 */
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
import com.talnetra.app.meitian.android.dialog.SimpleDialog;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.util.ToastHelper;

public class UpgradeManager {
    /**
     * Only a successful result touches storage; on failure both the register time and any earlier
     * saved upgrade info stay as they were.
     */
    public static ObjectCallback<JsonNode> upgradeCallback() {
        return new ObjectCallback<JsonNode>() {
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
        // Reads all five fields, but only "update" and "url" decide whether to save, and the whole
        // node is stored as received, so the later readers parse the fields again.
        JsonNode updateNode = upgradeInfo.get("update"),
                forceNode = upgradeInfo.get("force"),
                versionNode = upgradeInfo.get("currentVersion"),
                urlNode = upgradeInfo.get("url"),
                noteNode = upgradeInfo.get("note");
        // A missing field counts as false, so a reply without "update" is never saved.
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
        // Mode 0 is the same value as Context.MODE_PRIVATE, which the other methods pass, so all
        // of them use one preferences file.
        MeiTianApplication.getInstance().getSharedPreferences("upgrade_reference", 0)
                .edit().putLong("register_device_time", System.currentTimeMillis()).apply();
    }

    /**
     * 86400000 ms is 24 hours. When nothing was ever saved the default 0 is read, and the current
     * time minus 0 is far above a day, so this returns true.
     */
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
        // Overwrites any earlier reply, so only the latest qualifying server answer is kept.
        MeiTianApplication.getInstance().getSharedPreferences("upgrade_reference", Context.MODE_PRIVATE)
                .edit().putString("upgrade_info", upgradeInfo.toString()).apply();
    }

    /**
     * 清除之前保存设备注册的升级数据
     */
    private static void clearUpgradeInfo() {
        // Clears by storing an empty string rather than removing the key; loadUpgradeInfo treats
        // empty the same as absent.
        MeiTianApplication.getInstance().getSharedPreferences("upgrade_reference", Context.MODE_PRIVATE)
                .edit().putString("upgrade_info", "").apply();
    }

    /**
     * 取出升级信息
     *
     * @return 升级信息
     */
    private static JsonNode loadUpgradeInfo() {
        String upgradeInfo = MeiTianApplication.getInstance()
                .getSharedPreferences("upgrade_reference", Context.MODE_PRIVATE)
                .getString("upgrade_info", null);
        // Returns null both when the key was never written and after clearUpgradeInfo, so callers
        // need just one null check.
        return !TextUtils.isEmpty(upgradeInfo) ? JsonUtils.parseTree(upgradeInfo) : null;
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

        // Without a URL nothing happens and the stored info is kept.
        if (TextUtils.isEmpty(url)) return;

        // A version that is missing, unparsable or not newer than 2.1.0 clears the saved info, so
        // later calls find nothing. A newer version without "force" leaves it saved and shows no
        // dialog here.
        if (!isNewerVersion(version)) {
            clearUpgradeInfo();
        } else if (force) {
            SimpleDialog.SimpleDialogBuilder builder = new SimpleDialog.SimpleDialogBuilder();
            builder.setMessage(note, null);
            builder.setLeftBtnStr(activity.getString(R.string.upgrade_cancel)).setRightBtnStr(activity.getString(R.string.upgrade_confirm));
            builder.setSimpleListener(new SimpleDialog.SimpleListener() {
                @Override
                public void onBtnLeftClick(Dialog dialog) {
                    // The cancel button closes the host activity as well, so a forced upgrade
                    // cannot be skipped while staying on that screen.
                    dialog.dismiss();
                    activity.finish();
                }

                @Override
                public void onBtnRightClick(Dialog dialog) {
                    // The activity may have finished while the dialog was open; in that case the
                    // dialog just closes without a download.
                    if (activity == null || activity.isFinishing()) {
                        dialog.dismiss();
                        return;
                    }

                    // The download is queued before finish() because downloadApk returns early for
                    // an activity that is already finishing.
                    downloadApk(activity, url, version);
                    dialog.dismiss();
                    activity.finish();
                }
            });
            SimpleDialog boom = builder.createDialog(activity);
            // Not cancelable, so back or an outside touch cannot close it; only the two buttons
            // can.
            boom.setCancelable(false);
            boom.show();
        }
    }

    /**
     * Starts downloading the newer version saved from the device registration; false when there is none.
     */
    public static boolean startUpdateDownload(Activity activity) {
        JsonNode upgradeInfo = loadUpgradeInfo();
        // path() yields a missing node for absent fields and asText(null) then gives null. That
        // makes isNewerVersion return false or the URL test fail, so the method returns false.
        // Unlike tryDownloadUpdate, it does not clear stale info.
        if (upgradeInfo == null || !isNewerVersion(upgradeInfo.path("currentVersion").asText(null))
                || TextUtils.isEmpty(upgradeInfo.path("url").asText(null))) {
            return false;
        }
        downloadApk(activity, upgradeInfo.path("url").asText(), upgradeInfo.path("currentVersion").asText());
        return true;
    }

    public static void downloadApk(Activity activity, String url, String version) {
        // Returns silently for a finishing activity or an empty URL, so callers that report true
        // have only asked for a download.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) return;
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The DownloadManager request fetches the URL in the background. The notification stays
        // after completion, and the file is listed in the system Downloads app.
        Request request = new Request(Uri.parse(url));
        request.setTitle(activity.getString(R.string.app_name));
        request.setDescription(activity.getString(R.string.download_version, version));
        // the public Download folder (the same folder on the case-insensitive shared storage); newer
        // Android accepts only its standard names here
        request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, ThirdPartyConfig.channel + version + ".apk");
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        try {
            dm.enqueue(request);
            ToastHelper.showResource(R.string.begin_download_new_version, false);
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * 比较服务器版本与本地版本 2.1.0，服务器版本较新时返回 true
     */
    @SuppressWarnings("ConstantConditions")
    private static boolean isNewerVersion(String serverVersion) {
        // Compares at most three dot-separated numeric parts, major first. For example, server
        // "2.10.0" returns true at the minor part (1 < 10). "3" returns true at the major part.
        // "2.1" returns false because its third part stays null. "2.1.0" returns false since equal
        // is not newer. "2.x.0" throws NumberFormatException, which is caught, so it returns
        // false.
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
            // Only a strictly larger patch number counts as newer; equal or smaller falls through
            // to false.
            if (Integer.valueOf(localVersionSplit[2]) < Integer.valueOf(serverVersionSplit[2])) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Like startUpdateDownload, but it checks the activity first and clears saved info that is not
     * newer than 2.1.0. A true result can still mean downloadApk returned early, since its own
     * checks run afterwards.
     */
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
