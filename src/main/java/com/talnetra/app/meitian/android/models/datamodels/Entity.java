/*
 * A feed item read from JSON in which the type code picks which one of many nullable payload
 * fields holds the content. Each getter branches on type against EntityType codes, reads through
 * the matching payload, and returns null or 0 for types it does not handle. isValidEntity checks
 * that the payload for the type is present. equals, hashCode and getIdentifier all combine id with
 * type.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.viewholders.EntityType;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Entity {
    @JsonProperty("id") public String id;
    /**
     * An EntityType code. The getters read only the payload field that belongs to this code and
     * ignore the rest.
     */
    @JsonProperty("type") public int type;
    @JsonProperty("article") public FullArticle fullArticle;
    @JsonProperty("video") public FullVideo fullVideo;
    @JsonProperty("channel") public Channel channel;
    @JsonProperty("vote") public FullVote fullVote;
    @JsonProperty("comment") public FullComment fullComment;
    @JsonProperty("sale") public FullSale fullSale;
    @JsonProperty("album") public FullAlbum fullAlbum;
    @JsonProperty("card") public FullImageCard fullImageCard;
    @JsonProperty("feature") public FullFeatureTopic fullFeatureTopic;
    @JsonProperty("author") public Author author;
    @JsonProperty("systemNotification") public SystemNotification systemNotification;
    @JsonProperty("feedback") public FeedbackMessage feedbackMessage;
    @JsonProperty("top") public boolean top;
    @JsonProperty("mark") public String mark;
    @JsonProperty("stats") public Stats stats;
    @JsonProperty("linkedImage") public LinkedImage linkedImage;
    /**
     * Kept as a raw Jackson tree rather than mapped to a class, so callers read its keys by name.
     */
    @JsonProperty("context") public ObjectNode context;
    @JsonProperty("trial") public FullTrial fullTrial;
    @JsonProperty("trialApplication") public TrialApplication trialApplication;
    @JsonProperty("trialReport") public TrialReport trialReport;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Entity entity = (Entity) o;

        // Both type and id must match, so one id used under two types gives two distinct entities.
        if (type != entity.type) return false;
        return id != null ? id.equals(entity.id) : entity.id == null;
    }

    @Override
    public int hashCode() {
        // For example, a null id with type 3 gives 0 * 31 + 3 = 3. Both fields used by equals feed
        // the hash.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + type;
        return result;
    }

    /**
     * @param width  the width of thumbnail you may want to give
     * @param height the height of thumbnail you may want to give
     * @return if we got a thumbnail uri, return it, otherwise return null
     */
    @JsonIgnore
    public Uri getThumbnailImage(int width, int height) {
        // Each branch dereferences the payload for its type without a null check, so that payload
        // must be set when the method is called. Types with no branch, such as COMMENT or AUTHOR,
        // leave the URL null and return null.
        String thumbnailUrl = null;
        // at first, we try to get a thumbnail url
        if (type == EntityType.ARTICLE.code) {
            thumbnailUrl = fullArticle.article.thumbnail;
        } else if (type == EntityType.VIDEO.code) {
            thumbnailUrl = fullVideo.video.thumbnail;
        } else if (type == EntityType.ALBUM.code) {
            thumbnailUrl = fullAlbum.album.thumbnail;
        } else if (type == EntityType.SALE.code) {
            thumbnailUrl = fullSale.product.thumbnail;
        } else if (type == EntityType.CHANNEL.code) {
            // for the recommendation channel, the thumbnail is a local resource
            // for the rest channels, we use the thumbnail url from backend
            if (channel.type == ChannelType.RECOMMENDATION.intValue) {
                // This res: scheme string goes through the same emptiness check and
                // buildThumbnailUri call below as a backend URL.
                thumbnailUrl = "res:///2130837696";
            } else {
                thumbnailUrl = channel.thumbnail;
            }
        } else if (type == EntityType.FEATURE_TOPIC.code) {
            thumbnailUrl = fullFeatureTopic.featureTopic.thumbnail;
        } else if (type == EntityType.NOTIF_SYSTEM.code) {
            // icon is used for building a thumbnail uri here
            thumbnailUrl = systemNotification.icon;
        } else if (type == EntityType.IMAGE_CARD.code) {
            thumbnailUrl = fullImageCard.imageCard.thumbnail;
        } else if (type == EntityType.LINKED_IMAGE.code) {
            thumbnailUrl = linkedImage.image;
        } else if (type == EntityType.TRIAL.code) {
            thumbnailUrl = fullTrial.trial.thumbnail;
        } else if (type == EntityType.TRIAL_REPORT.code) {
            thumbnailUrl = trialReport.report.thumbnail;
        }
        // then with the url, we check if it is null or empty.
        // if not, we return a true thumbnail uri, otherwise, return null
        Uri result = null;
        // TextUtils.isEmpty is true for both null and "", so a missing or blank URL returns null
        // without calling buildThumbnailUri.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            result = CommonUtils.buildThumbnailUri(thumbnailUrl, width, height);
        }
        return result;
    }

    @JsonIgnore
    public String getShareLink() {
        String shareLink = null;
        // other types have no share link
        if (type == EntityType.ARTICLE.code) {
            // Share links come from the same payloads as the thumbnails, except that SALE reads
            // sale.weblink rather than the product field used for its thumbnail and title.
            shareLink = fullArticle.article.webLink;
        } else if (type == EntityType.VIDEO.code) {
            shareLink = fullVideo.video.webLink;
        } else if (type == EntityType.ALBUM.code) {
            shareLink = fullAlbum.album.webLink;
        } else if (type == EntityType.SALE.code) {
            shareLink = fullSale.sale.weblink;
        } else if (type == EntityType.FEATURE_TOPIC.code) {
            shareLink = fullFeatureTopic.featureTopic.weblink;
        } else if (type == EntityType.TRIAL.code) {
            shareLink = fullTrial.trial.weblink;
        } else if (type == EntityType.TRIAL_REPORT.code) {
            shareLink = trialReport.report.weblink;
        }
        return shareLink;
    }

    @JsonIgnore
    public Uri getAuthorAvatar(int width, int height) {
        String avatarUrl = null;
        // Five types take the avatar from an Author and go through the empty check below. The two
        // trial types instead ask their user for a display avatar.
        if (type == EntityType.ARTICLE.code) {
            avatarUrl = fullArticle.author.avatarUrl;
        } else if (type == EntityType.VIDEO.code) {
            avatarUrl = fullVideo.author.avatarUrl;
        } else if (type == EntityType.ALBUM.code) {
            avatarUrl = fullAlbum.author.avatarUrl;
        } else if (type == EntityType.FEATURE_TOPIC.code) {
            avatarUrl = fullFeatureTopic.author.avatarUrl;
        } else if (type == EntityType.AUTHOR.code) {
            avatarUrl = author.avatarUrl;
        } else if (type == EntityType.TRIAL_REPORT.code) {
            // Returns the user's own display avatar at once, so the empty-URL check below never
            // runs for this type or the next.
            return trialReport.user.getDisplayAvatar(width, height);
        } else if (type == EntityType.TRIAL_APPLICATION.code) {
            return trialApplication.user.getDisplayAvatar(width, height);
        }

        Uri result = null;
        if (!TextUtils.isEmpty(avatarUrl)) {
            result = CommonUtils.buildThumbnailUri(avatarUrl, width, height);
        }
        return result;
    }

    @JsonIgnore
    public String getAuthorName() {
        String authorName = null;
        // Covers the same seven types as getAuthorAvatar. The trial types use the user's display
        // name, and every other type returns null.
        if (type == EntityType.ARTICLE.code) {
            authorName = fullArticle.author.authorName;
        } else if (type == EntityType.VIDEO.code) {
            authorName = fullVideo.author.authorName;
        } else if (type == EntityType.ALBUM.code) {
            authorName = fullAlbum.author.authorName;
        } else if (type == EntityType.FEATURE_TOPIC.code) {
            authorName = fullFeatureTopic.author.authorName;
        } else if (type == EntityType.AUTHOR.code) {
            authorName = author.authorName;
        } else if (type == EntityType.TRIAL_REPORT.code) {
            authorName = trialReport.user.getDisplayName();
        } else if (type == EntityType.TRIAL_APPLICATION.code) {
            authorName = trialApplication.user.getDisplayName();
        }

        return authorName;
    }

    @JsonIgnore
    public Author getContentAuthor() {
        Author result = null;
        // Only five types carry an Author object. Trial reports and applications hold users rather
        // than Authors, so they fall through to null here even though getAuthorName gives them a
        // name.
        if (type == EntityType.ARTICLE.code) {
            result = fullArticle.author;
        } else if (type == EntityType.VIDEO.code) {
            result = fullVideo.author;
        } else if (type == EntityType.ALBUM.code) {
            result = fullAlbum.author;
        } else if (type == EntityType.FEATURE_TOPIC.code) {
            result = fullFeatureTopic.author;
        } else if (type == EntityType.AUTHOR.code) {
            result = author;
        }
        return result;
    }

    @JsonIgnore
    public long getPublishTime() {
        // 0 for types without a publish time, such as AUTHOR.
        long publishTime = 0;
        // Only these four types give a non-zero time, so sorting by this value puts every other
        // type at 0.
        if (type == EntityType.ARTICLE.code) {
            publishTime = fullArticle.article.publishTime;
        } else if (type == EntityType.VIDEO.code) {
            publishTime = fullVideo.video.publishTime;
        } else if (type == EntityType.ALBUM.code) {
            publishTime = fullAlbum.album.publishTime;
        } else if (type == EntityType.FEATURE_TOPIC.code) {
            publishTime = fullFeatureTopic.featureTopic.publishTime;
        }
        return publishTime;
    }

    @JsonIgnore
    public String getTitle() {
        String title = null;
        // SALE takes its title from the product rather than from the sale. VOTE has a title here
        // but no thumbnail or share link.
        if (type == EntityType.ARTICLE.code) {
            title = fullArticle.article.title;
        } else if (type == EntityType.VIDEO.code) {
            title = fullVideo.video.title;
        } else if (type == EntityType.ALBUM.code) {
            title = fullAlbum.album.title;
        } else if (type == EntityType.SALE.code) {
            title = fullSale.product.title;
        } else if (type == EntityType.CHANNEL.code) {
            title = channel.title;
        } else if (type == EntityType.FEATURE_TOPIC.code) {
            title = fullFeatureTopic.featureTopic.title;
        } else if (type == EntityType.VOTE.code) {
            title = fullVote.vote.title;
        } else if (type == EntityType.TRIAL.code) {
            title = fullTrial.trial.title;
        } else if (type == EntityType.TRIAL_REPORT.code) {
            title = trialReport.report.title;
        }

        return title;
    }

    @JsonIgnore
    public SpannableString getHighlightedTitle() {
        String highlightedTitle = null;
        // Eight types supply a highlighted string. For TRIAL_REPORT, AUTHOR and the rest, null is
        // what goes to highlightEmTags.
        if (type == EntityType.ARTICLE.code) {
            highlightedTitle = fullArticle.highlightedTitle;
        } else if (type == EntityType.VIDEO.code) {
            highlightedTitle = fullVideo.highlightedTitle;
        } else if (type == EntityType.ALBUM.code) {
            highlightedTitle = fullAlbum.highlightedTitle;
        } else if (type == EntityType.SALE.code) {
            highlightedTitle = fullSale.highlightedTitle;
        } else if (type == EntityType.CHANNEL.code) {
            highlightedTitle = channel.highlightedTitle;
        } else if (type == EntityType.FEATURE_TOPIC.code) {
            highlightedTitle = fullFeatureTopic.highlightedTitle;
        } else if (type == EntityType.VOTE.code) {
            highlightedTitle = fullVote.highlightedTitle;
        } else if (type == EntityType.TRIAL.code) {
            highlightedTitle = fullTrial.highlightedTitle;
        }

        return CommonUtils.highlightEmTags(highlightedTitle);
    }

    @JsonIgnore
    public String getSummary() {
        String summary = null;
        // AUTHOR entities use the author's introduction as their summary.
        if (type == EntityType.ARTICLE.code) {
            summary = fullArticle.article.summary;
        } else if (type == EntityType.VIDEO.code) {
            summary = fullVideo.video.summary;
        } else if (type == EntityType.ALBUM.code) {
            summary = fullAlbum.album.summary;
        } else if (type == EntityType.SALE.code) {
            summary = fullSale.product.summary;
        } else if (type == EntityType.CHANNEL.code) {
            summary = channel.summary;
        } else if (type == EntityType.FEATURE_TOPIC.code) {
            summary = fullFeatureTopic.featureTopic.summary;
        } else if (type == EntityType.AUTHOR.code) {
            summary = author.introduction;
        } else if (type == EntityType.TRIAL.code) {
            // trial gives an empty string rather than null
            summary = "";
        } else if (type == EntityType.TRIAL_REPORT.code) {
            summary = trialReport.report.summary;
        }
        return summary;
    }

    @JsonIgnore
    public String getIdentifier() {
        // For example, id "a1" with type 5 gives "a1_5", and a null id gives "null_5" through
        // string concatenation. This matches equals, which also uses id plus type.
        return id + "_" + type;
    }

    @JsonIgnore
    public boolean isValidEntity() {
        // True only when the type is listed and its payload is non-null. MY_FAVORITE needs no
        // payload at all. MY_SYSTEM_NOTIFICATION checks systemNotification. Types not listed, such
        // as LINKED_IMAGE, TRIAL_APPLICATION or NOTIF_SYSTEM, always give false.
        return (type == EntityType.ARTICLE.code && fullArticle != null) ||
                (type == EntityType.VIDEO.code && fullVideo != null) ||
                (type == EntityType.CHANNEL.code && channel != null) ||
                (type == EntityType.COMMENT.code && fullComment != null) ||
                (type == EntityType.SALE.code && fullSale != null) ||
                (type == EntityType.ALBUM.code && fullAlbum != null) ||
                (type == EntityType.IMAGE_CARD.code && fullImageCard != null) ||
                (type == EntityType.FEATURE_TOPIC.code && fullFeatureTopic != null) ||
                (type == EntityType.VOTE.code && fullVote != null) ||
                (type == EntityType.AUTHOR.code && author != null) ||
                (type == EntityType.MY_SYSTEM_NOTIFICATION.code && systemNotification != null) ||
                (type == EntityType.FEEDBACK.code && feedbackMessage != null) ||
                (type == EntityType.MY_FAVORITE.code) ||
                (type == EntityType.TRIAL.code && fullTrial != null) ||
                (type == EntityType.TRIAL_REPORT.code && trialReport != null);
    }
}
