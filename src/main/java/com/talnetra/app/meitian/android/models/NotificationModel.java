/*
 * Tracks pending notification kinds as bits in the static statusFlags: system, staff and follow.
 * UpdateCallback compares a freshly fetched Latest with the one saved for the current user and
 * sets a bit for each field that changed. The has and clear methods read and reset single bits.
 * Flags are persisted inside the user's Latest file, named by user id, and parallel methods do the
 * same for the anonymous user.
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.models.datamodels.Latest;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.network.api.service.NotificationRequest;
import com.talnetra.app.meitian.android.util.JsonFiles;

import java.io.File;
import java.util.Objects;

public class NotificationModel {
    /**
     * Bit values are 2 for system, 4 for staff and 8 for follow; for example, 6 means system and
     * staff are both pending.
     */
    static int statusFlags = 0;
    private static int systemFlag = 2;
    private static int staffFlag = 4;
    private static int followFlag = 8;
    private static String tag = "NotificationUpdateModel";

    public static void persistStatus() {
        Latest latest = loadLatest();
        // Only an existing Latest file is updated; with no file, the flags are not written.
        if (latest != null) {
            latest.currentStatus = statusFlags;
            JsonFiles.saveObject(latest, getLatestFilePath());
        }
    }

    public static void loadStatus() {
        Latest latest = loadLatest();
        if (latest != null) {
            statusFlags = latest.currentStatus;
        }
    }

    public static void saveLatest(Latest latest) {
        JsonFiles.saveObject(latest, getLatestFilePath());
    }

    private static String getLatestFilePath() {
        User user = UserManager.getCurrentUser();
        // Uses the current user's id, giving a file named userId plus ".info" in the internal
        // cache dir.
        return CacheDirs.getInstance().getInternalCacheDir() + File.separator + user.userId + ".info";
    }

    public static void saveAnonymousStatus() {
        User user = User.getAnonymousUser();
        if (user != null) {
            String cacheDir = CacheDirs.getInstance().getInternalCacheDir() + File.separator + user.userId + ".info";
            Latest latest = JsonFiles.readObject(cacheDir, Latest.class);
            // Unlike persistStatus, a missing file is created here as a new Latest carrying only
            // the flags.
            if (latest == null) {
                latest = new Latest();
            }
            latest.currentStatus = statusFlags;
            JsonFiles.saveObject(latest, cacheDir);
        }
    }

    public static void loadAnonymousStatus() {
        User user = User.getAnonymousUser();
        if (user != null) {
            String cacheDir = CacheDirs.getInstance().getInternalCacheDir() + File.separator + user.userId + ".info";
            Latest latest = JsonFiles.readObject(cacheDir, Latest.class);
            if (latest != null) {
                statusFlags = latest.currentStatus;
            }
        }

    }

    public static Latest loadLatest() {
        return JsonFiles.readObject(getLatestFilePath(), Latest.class);
    }

    public static void fetchUpdates() {
        NotificationRequest.fetch(new UpdateCallback());
    }

    static void updateFlags(Latest oldLatest, Latest newLatest) {
        // With no saved Latest the old id is "0", so any other new id sets the bit. For example,
        // no file and a new id of "17" sets the system flag.
        String oldSid = oldLatest == null ? "0" : oldLatest.systemNotificationId;
        String newSid = newLatest.systemNotificationId;
        // Bits are only ever added here; they are removed only through the clear methods.
        if (isSystemIdChanged(oldSid, newSid)) {
            statusFlags |= systemFlag;
        }

        oldSid = oldLatest == null ? "0" : oldLatest.staffFeedbackId;
        newSid = newLatest.staffFeedbackId;
        if (isStaffIdChanged(oldSid, newSid)) {
            statusFlags |= staffFlag;
        }



        // A missing old Latest counts as time 0, so any positive publish time sets the follow bit.
        long oldFollowTime = oldLatest == null ? 0 : oldLatest.followPublishTime;
        long newFollowTime = newLatest.followPublishTime;
        if (isFollowTimeNewer(oldFollowTime, newFollowTime)) {
            statusFlags |= followFlag;
        }

    }

    /**
     * Objects.equals treats two null ids as unchanged, and null against any id as changed.
     */
    private static boolean isSystemIdChanged(String oldSid, String newSid) {
        // a Latest saved by saveAnonymousStatus has no ids yet
        return !Objects.equals(oldSid, newSid);
    }
    private static boolean isStaffIdChanged(String oldSid, String newSid) {
        return !Objects.equals(oldSid, newSid);
    }

    private static boolean isFollowTimeNewer(long oldCid, long newCid) {
        // Only a strictly later time counts; equal or earlier times set no bit.
        return oldCid < newCid;
    }

    public static boolean hasSystemFlag() {
        return (statusFlags & systemFlag) != 0;
    }

    public static boolean hasStaffFlag() {
        return (statusFlags & staffFlag) != 0;
    }

    public static boolean hasFollowFlag() {
        return (statusFlags & followFlag) != 0;
    }

    public static void clearSystemFlag() {
        // Changes only the in-memory flags; persistStatus must run for the change to reach the
        // file.
        statusFlags &= ~systemFlag;
    }

    public static void clearStaffFlag() {
        statusFlags &= ~staffFlag;
    }

    public static void clearFollowFlag() {
        statusFlags &= ~followFlag;
    }

    public static int getStatusFlags() {
        return statusFlags;
    }


}
