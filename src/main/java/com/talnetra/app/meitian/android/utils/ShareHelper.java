/*
 * Shares an Entity to Weibo, WeChat friends, WeChat timeline, QQ or Qzone. Each method picks a
 * platform-specific title and, for every target but Weibo, a summary, and hands them to that
 * platform's client with the share link and thumbnail. It then records the share with StatsRequest
 * and with an Answers share event tagged with the distribution channel. These records follow the
 * client call directly and do not wait for any callback. getShareSummary and getShareTitle hold
 * all the per-type text rules.
 */
package com.talnetra.app.meitian.android.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.ThirdPartyConfig;
import com.talnetra.app.meitian.android.share.ShareCallback;
import com.talnetra.app.meitian.android.share.weibo.WeiboShare;
import com.talnetra.app.meitian.android.share.qq.QqShareManager;
import com.talnetra.app.meitian.android.share.wechat.WechatShare;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.network.api.entity.StatsRequest;
import com.talnetra.app.meitian.android.viewholders.EntityType;

public final class ShareHelper {

    /**
     * entity must not be null. Articles, videos and feature topics keep a non-empty summary of
     * their own. An empty article summary becomes share_together formatted with the author name,
     * or the slogan when there is no author, and empty video or topic summaries become the slogan.
     * Albums and sales always get fixed texts, trials format the title into a template, and other
     * types return their summary unchanged, possibly null.
     */
    public static String getShareSummary(Entity entity) {
        int type = entity.type;
        String summary = entity.getSummary();
        String authorName = entity.getAuthorName();
        if (type == EntityType.ARTICLE.code) {
            if (TextUtils.isEmpty(summary)) {
                if (TextUtils.isEmpty(authorName)) {
                    summary = CommonUtils.getStringById(R.string.share_slogan);
                } else {
                    summary = CommonUtils.getFormattedString(R.string.share_together, authorName);
                }
            }
        } else if (type == EntityType.VIDEO.code) {
            if (TextUtils.isEmpty(summary)) {
                summary = CommonUtils.getStringById(R.string.share_slogan);
            }
        } else if (type == EntityType.ALBUM.code) {
            summary = CommonUtils.getStringById(R.string.share_album);
        } else if (type == EntityType.FEATURE_TOPIC.code){
            if (TextUtils.isEmpty(summary)) {
                summary = CommonUtils.getStringById(R.string.share_slogan);
            }
        } else if (type == EntityType.SALE.code) {
            summary = CommonUtils.getStringById(R.string.share_sale);
        } else if (type == EntityType.TRIAL.code) {
            summary = CommonUtils.getFormattedString(R.string.trial_share_summary,
                    entity.getTitle());
        }
        return summary;
    }

    /**
     * Only trials get platform-specific titles: "timeline" gives a fixed text without the entity
     * title, "weibo" gives the Weibo template with the title, and any other value, null included,
     * gives the default template. Every other type returns the entity title on every platform.
     */
    public static String getShareTitle(Entity entity, String platform) {
        if (entity.type == EntityType.TRIAL.code) {
            return "timeline".equals(platform) ?
                    CommonUtils.getStringById(R.string.trial_share_title_timeline) :
                    "weibo".equals(platform) ?
                            CommonUtils.getFormattedString(R.string.trial_share_title_weibo, entity.getTitle()) :
                            CommonUtils.getFormattedString(R.string.trial_share_title_default, entity.getTitle());
        } else {
            return entity.getTitle();
        }


    }

    public static void shareToWeibo(Activity activity, Entity entity,
                                    Bitmap thumb, ShareCallback shareCallback) {
        String shareLink = entity.getShareLink();
        String shareTitle = getShareTitle(entity, "weibo");
        // Weibo receives the title as its only text, with no summary.
        WeiboShare.getInstance().shareToWeibo(activity, shareCallback, shareTitle, thumb, shareLink);

        // Recorded right after the client call, without consulting shareCallback.
        StatsRequest.share(entity.id, entity.type, entity.context, "weibo", null);

        Answers.getInstance().logShare(new ShareEvent().putMethod("weibo")
                .putContentName(shareTitle)
                .putContentType(EntityType.typeName(entity.type))
                .putContentId(entity.id)
                .putCustomAttribute("distribution_channel", ThirdPartyConfig.channel));
    }

    /**
     * preDesc is passed straight through to the WeChat client; no callback is taken, so this
     * method cannot report the outcome.
     */
    public static void shareToWechat(Activity activity, Entity entity,
                                     Bitmap thumb, String preDesc) {
        String shareLink = entity.getShareLink();
        String shareTitle = getShareTitle(entity, "wechat");
        String shareSummary = getShareSummary(entity);
        WechatShare.getInstance().shareToFriend(activity, shareTitle, shareSummary, thumb, shareLink, preDesc);
        StatsRequest.share(entity.id, entity.type, entity.context, "wechat", null);
        Answers.getInstance().logShare(new ShareEvent().putMethod("wechat")
                .putContentName(shareTitle)
                .putContentType(EntityType.typeName(entity.type))
                .putContentId(entity.id)
                .putCustomAttribute("distribution_channel", ThirdPartyConfig.channel));
    }

    public static void shareToTimeline(Activity activity, Entity entity,
                                       Bitmap thumb, String preDesc) {
        String shareLink = entity.getShareLink();
        // A space and the timeline suffix are appended to the title: title T becomes "T " followed
        // by the suffix, and this longer title is also the content name sent to Answers.
        String shareTitle = getShareTitle(entity, "timeline")
                + " "
                + CommonUtils.getStringById(R.string.timeline_share_suffix);
        String shareSummary = getShareSummary(entity);
        WechatShare.getInstance().shareToTimeline(activity, shareTitle, shareSummary, thumb, shareLink, preDesc);
        StatsRequest.share(entity.id, entity.type, entity.context, "timeline", null);
        Answers.getInstance().logShare(new ShareEvent().putMethod("timeline")
                .putContentName(shareTitle)
                .putContentType(EntityType.typeName(entity.type))
                .putContentId(entity.id)
                .putCustomAttribute("distribution_channel", ThirdPartyConfig.channel));
    }

    /**
     * QQ and Qzone take the thumbnail as a Uri rather than a Bitmap and pass it to QqShareManager
     * along with the callback.
     */
    public static void shareToQq(Activity activity, Entity entity,
                                 Uri thumb, ShareCallback callback) {
        String shareLink = entity.getShareLink();
        String shareTitle = getShareTitle(entity, "qq");
        String shareSummary = getShareSummary(entity);
        QqShareManager.getInstance().shareToQq(activity, callback,
                thumb, shareTitle, shareSummary, shareLink);
        StatsRequest.share(entity.id, entity.type, entity.context, "qq", null);
        Answers.getInstance().logShare(new ShareEvent().putMethod("qq")
                .putContentName(shareTitle)
                .putContentType(EntityType.typeName(entity.type))
                .putContentId(entity.id)
                .putCustomAttribute("distribution_channel", ThirdPartyConfig.channel));
    }

    public static void shareToQzone(Activity activity, Entity entity,
                                    Uri thumb, ShareCallback callback) {
        String shareLink = entity.getShareLink();
        String shareTitle = getShareTitle(entity, "qzone");
        String shareSummary = getShareSummary(entity);
        QqShareManager.getInstance().shareToQzone(activity, callback,
                thumb, shareTitle, shareSummary, shareLink);
        StatsRequest.share(entity.id, entity.type, entity.context, "qzone", null);
        Answers.getInstance().logShare(new ShareEvent().putMethod("qzone")
                .putContentName(shareTitle)
                .putContentType(EntityType.typeName(entity.type))
                .putContentId(entity.id)
                .putCustomAttribute("distribution_channel", ThirdPartyConfig.channel));
    }
}
