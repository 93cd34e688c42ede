/*
 * Builds share titles and summaries for an Entity and sends them to Weibo, WeChat friends, the
 * WeChat timeline, QQ or Qzone. Each share method takes the same three steps in order: it hands
 * the content to the platform's singleton, reports the share to the server through
 * EntityActionRequest with the channel name, and logs a Crashlytics Answers ShareEvent. The event
 * carries that channel, the title, the type name, the id and the distribution channel. The channel
 * string given to getShareTitle changes the result only for trial entities.
 */
package com.talnetra.app.meitian.android.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.crashlytics.android.answers.ShareEvent;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.api.request.EntityActionRequest;
import com.talnetra.app.meitian.android.application.ManifestConfig;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.share.ShareCallback;
import com.talnetra.app.meitian.android.share.qq.QqShareManager;
import com.talnetra.app.meitian.android.share.wechat.WechatShare;
import com.talnetra.app.meitian.android.share.weibo.WeiboShare;
import com.talnetra.app.meitian.android.viewholders.EntityType;

public final class ShareHelper {

    /**
     * Picks the summary by entity type. An article with no summary falls back to the
     * author-formatted string, or to the slogan when the author is also empty. Videos and feature
     * topics fall back to the slogan when their summary is empty. Albums and sales always replace
     * the summary with a fixed string, and trials always format one from the title. Any other type
     * keeps the entity's summary unchanged, even when it is empty.
     */
    public static String getShareSummary(Entity entity) {
        int type = entity.type;
        String summary = entity.getSummary();
        String author = entity.getAuthorName();

        if (type == EntityType.ARTICLE.code) {
            if (TextUtils.isEmpty(summary)) {
                if (TextUtils.isEmpty(author)) {
                    summary = CommonUtils.getStringById(R.string.share_slogan);
                } else {
                    summary = CommonUtils.getFormattedString(R.string.share_together, author);
                }
            }
        } else if (type == EntityType.VIDEO.code) {
            if (TextUtils.isEmpty(summary)) {
                summary = CommonUtils.getStringById(R.string.share_slogan);
            }
        } else if (type == EntityType.ALBUM.code) {
            summary = CommonUtils.getStringById(R.string.share_album);
        } else if (type == EntityType.FEATURE_TOPIC.code) {
            if (TextUtils.isEmpty(summary)) {
                summary = CommonUtils.getStringById(R.string.share_slogan);
            }
        } else if (type == EntityType.SALE.code) {
            summary = CommonUtils.getStringById(R.string.share_sale);
        } else if (type == EntityType.TRIAL.code) {
            summary = CommonUtils.getFormattedString(R.string.trial_share_summary, entity.getTitle());
        }

        return summary;
    }

    /**
     * For trial entities, the timeline title is a fixed string without the entity title, while
     * Weibo and every other channel format the entity title into their string. All other types use
     * the raw title.
     */
    public static String getShareTitle(Entity entity, String channel) {
        String title;
        if (entity.type == EntityType.TRIAL.code) {
            if ("timeline".equals(channel)) {
                title = CommonUtils.getStringById(R.string.trial_share_title_timeline);
            } else if ("weibo".equals(channel)) {
                title = CommonUtils.getFormattedString(R.string.trial_share_title_weibo, entity.getTitle());
            } else {
                title = CommonUtils.getFormattedString(R.string.trial_share_title_default, entity.getTitle());
            }
        } else {
            title = entity.getTitle();
        }

        return title;
    }

    /**
     * Weibo receives only the title, the thumbnail and the link, with no summary. The server
     * report and the analytics event are sent right after the SDK call returns, not from
     * shareCallback.
     */
    public static void shareToWeibo(Activity activity, Entity entity, Bitmap thumb, ShareCallback shareCallback) {
        final String target = entity.getShareLink();
        final String title = getShareTitle(entity, "weibo");
        WeiboShare.getInstance().shareToWeibo(activity, shareCallback, title, thumb, target);

        EntityActionRequest.share(entity.id, entity.type, entity.context, "weibo", null);

        com.crashlytics.android.answers.Answers.getInstance().logShare(new ShareEvent()
                .putMethod("weibo")
                .putContentName(title)
                .putContentType(EntityType.typeName(entity.type))
                .putContentId(entity.id)
                .putCustomAttribute("distribution_channel", ManifestConfig.channel));
    }

    /**
     * Takes no callback; ext is passed through to WechatShare unchanged.
     */
    public static void shareToWechat(Activity activity, Entity entity, Bitmap thumb, String ext) {
        final String target = entity.getShareLink();
        final String title = getShareTitle(entity, "wechat");
        final String summary = getShareSummary(entity);

        WechatShare.getInstance().shareToFriend(activity, title, summary, thumb, target, ext);

        EntityActionRequest.share(entity.id, entity.type, entity.context, "wechat", null);

        com.crashlytics.android.answers.Answers.getInstance().logShare(new ShareEvent()
                .putMethod("wechat")
                .putContentName(title)
                .putContentType(EntityType.typeName(entity.type))
                .putContentId(entity.id)
                .putCustomAttribute("distribution_channel", ManifestConfig.channel));
    }

    public static void shareToTimeline(Activity activity, Entity entity, Bitmap thumb, String ext) {
        final String target = entity.getShareLink();
        // The timeline title gets a suffix after a space, and the analytics event logs this
        // suffixed title.
        final String title = getShareTitle(entity, "timeline") + " " + CommonUtils.getStringById(R.string.timeline_share_suffix);
        final String summary = getShareSummary(entity);

        WechatShare.getInstance().shareToTimeline(activity, title, summary, thumb, target, ext);

        EntityActionRequest.share(entity.id, entity.type, entity.context, "timeline", null);

        com.crashlytics.android.answers.Answers.getInstance().logShare(new ShareEvent()
                .putMethod("timeline")
                .putContentName(title)
                .putContentType(EntityType.typeName(entity.type))
                .putContentId(entity.id)
                .putCustomAttribute("distribution_channel", ManifestConfig.channel));
    }

    /**
     * QQ and Qzone take the thumbnail as a Uri rather than a Bitmap.
     */
    public static void shareToQq(Activity activity, Entity entity, Uri thumbUri, ShareCallback shareCallback) {
        final String target = entity.getShareLink();
        final String title = getShareTitle(entity, "qq");
        final String summary = getShareSummary(entity);

        QqShareManager.getInstance().shareToQq(activity, shareCallback, thumbUri, title, summary, target);

        EntityActionRequest.share(entity.id, entity.type, entity.context, "qq", null);

        com.crashlytics.android.answers.Answers.getInstance().logShare(new ShareEvent()
                .putMethod("qq")
                .putContentName(title)
                .putContentType(EntityType.typeName(entity.type))
                .putContentId(entity.id)
                .putCustomAttribute("distribution_channel", ManifestConfig.channel));
    }

    public static void shareToQzone(Activity activity, Entity entity, Uri thumbUri, ShareCallback shareCallback) {
        final String target = entity.getShareLink();
        final String title = getShareTitle(entity, "qzone");
        final String summary = getShareSummary(entity);

        QqShareManager.getInstance().shareToQzone(activity, shareCallback, thumbUri, title, summary, target);

        EntityActionRequest.share(entity.id, entity.type, entity.context, "qzone", null);

        com.crashlytics.android.answers.Answers.getInstance().logShare(new ShareEvent()
                .putMethod("qzone")
                .putContentName(title)
                .putContentType(EntityType.typeName(entity.type))
                .putContentId(entity.id)
                .putCustomAttribute("distribution_channel", ManifestConfig.channel));
    }
}
