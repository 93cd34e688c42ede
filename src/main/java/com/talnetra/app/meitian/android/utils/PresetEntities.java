/*
 * Builds a set of shared, ready-made Entity objects. Each is built once during class
 * initialization, in the static block after its field, with a fixed id that no other entry repeats
 * and a type code from EntityType. Most carry only those two values. welcomeFeedback also carries
 * a default feedback message from a default staff member, and the three local channel entries wrap
 * a Channel whose id is reused as the entity id. Every constant is a single shared object, so a
 * field changed on one is seen by every user of that constant.
 */
package com.talnetra.app.meitian.android.utils;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.models.datamodels.Channel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.FeedbackMessage;
import com.talnetra.app.meitian.android.models.datamodels.ChannelType;

public final class PresetEntities {
    /**
     * Static initializers run in textual order, and the first access to any member runs all of
     * them, so every constant is fully set before any one can be read.
     */
    public final static Entity channelHeader = new Entity();
    static {
        channelHeader.id = "channel_header";
        channelHeader.type = EntityType.CHANNEL_HEADER.code;
    }

    public final static Entity featureTopicHeader = new Entity();
    static {
        featureTopicHeader.id = "feature_topic_header";
        featureTopicHeader.type = EntityType.FEATURE_TOPIC_HEADER.code;
    }

    /**
     * Like the two headers above, this entry sets no content fields; only its id and type
     * distinguish it.
     */
    public final static Entity refreshHint = new Entity();
    static {
        refreshHint.id = "refresh_hint";
        refreshHint.type = EntityType.REFRESH_HINT.code;
    }

    public final static Entity loadMore = new Entity();
    static {
        loadMore.id = "load_more";
        loadMore.type = EntityType.LOAD_MORE.code;
    }

    public final static Entity historyTag = new Entity();
    static {
        historyTag.id = "history_tag";
        historyTag.type = EntityType.HISTORY_TAG.code;
    }

    /**
     * Another id-and-type-only entry with no content.
     */
    public final static Entity streamEnd = new Entity();
    static {
        streamEnd.id = "stream_end";
        streamEnd.type = EntityType.STREM_END.code;
    }

    public final static Entity featureTopicAll = new Entity();
    static {
        featureTopicAll.id = "feature_topic_all";
        featureTopicAll.type = EntityType.FEATURE_TPOIC_ALL.code;
    }

    public final static Entity authorHeader = new Entity();
    static {
        authorHeader.id = "author_header";
        authorHeader.type = EntityType.AUTHOR_HEADER.code;
    }

    public final static Entity myFavorite = new Entity();
    static {
        myFavorite.id = "my_favorite";
        myFavorite.type = EntityType.MY_FAVORITE.code;
    }

    public final static Entity systemNotification = new Entity();
    static {
        systemNotification.id = "system_notification";
        systemNotification.type = EntityType.MY_SYSTEM_NOTIFICATION.code;
    }

    public final static Entity localFeedback = new Entity();
    static {
        localFeedback.id = "local_feedback";
        localFeedback.type = EntityType.LOCAL_FEEDBACK.code;
    }

    /**
     * The only preset carrying a FeedbackMessage; its text and staff nickname are read from string
     * resources once, during class initialization, and are kept from then on.
     */
    public final static Entity welcomeFeedback = new Entity();
    static {
        welcomeFeedback.id = "welcome_feedback";
        welcomeFeedback.type = EntityType.FEEDBACK.code;
        FeedbackMessage.FeedbackMeta feedbackMeta = new FeedbackMessage.FeedbackMeta();
        feedbackMeta.content = CommonUtils.getStringById(R.string.feedback_0);
        // The timestamp is taken once at class initialization, so it holds the time the class was
        // loaded, not the time the entry is used.
        feedbackMeta.modifiedTime = System.currentTimeMillis();
        FeedbackMessage.Staff staff = new FeedbackMessage.Staff();
        staff.nickname = CommonUtils.getStringById(R.string.default_kefu_name);
        staff.staffId = "default_kefu_id";
        // The default staff member has no avatar.
        staff.avatar = null;
        FeedbackMessage feedbackMessage = new FeedbackMessage();
        feedbackMessage.feedback = feedbackMeta;
        feedbackMessage.staff = staff;
        welcomeFeedback.feedbackMessage = feedbackMessage;
    }

    /**
     * The five search entries that follow share the plain id-and-type pattern.
     */
    public final static Entity localSearch = new Entity();
    static {
        localSearch.id = "local_search";
        localSearch.type = EntityType.LOCAL_SEARCH.code;
    }

    public final static Entity localSearchHotWord = new Entity();
    static {
        localSearchHotWord.id = "local_search_hot_word";
        localSearchHotWord.type = EntityType.LOCAL_SEARCH_HOT_WORD.code;
    }

    public final static Entity localSearchRecentWord = new Entity();
    static {
        localSearchRecentWord.id = "local_search_recent_word";
        localSearchRecentWord.type = EntityType.LOCAL_SEARCH_RECENT_WORD.code;
    }

    public final static Entity localSearchHistory = new Entity();
    static {
        localSearchHistory.id = "local_search_history";
        localSearchHistory.type = EntityType.LOCAL_SEARCH_HISTORY.code;
    }

    public final static Entity localSearchNoResult = new Entity();
    static {
        localSearchNoResult.id = "local_search_no_result";
        localSearchNoResult.type = EntityType.LOCAL_SEARCH_NO_RESULT.code;
    }

    /**
     * An entity of type CHANNEL that embeds a Channel of the local management type, with a
     * resource title, not optional and already selected; the entity id is copied from the channel
     * id.
     */
    public final static Entity localChannelManagement = new Entity();
    static {
        Channel channel = new Channel();
        channel.channelId = "local_channel_management";
        channel.type = ChannelType.LOCAL_CHANNEL_MANAGEMENT.intValue;
        channel.title = CommonUtils.getStringById(R.string.my_channels);
        channel.isOptional = false;
        channel.isSelected = true;
        localChannelManagement.channel = channel;
        localChannelManagement.id = channel.channelId;
        localChannelManagement.type = EntityType.CHANNEL.code;
    }

    public final static Entity topFocusContainer = new Entity();
    static {
        topFocusContainer.id = "top_focus_container";
        topFocusContainer.type = EntityType.TOP_FOCUS_CONTAINER.code;
    }

    /**
     * Built the same way as localChannelManagement, differing only in channel id, ChannelType and
     * title resource.
     */
    public final static Entity localChannelTrial = new Entity();
    static {
        Channel channel = new Channel();
        channel.channelId = "local_channel_trial";
        channel.type = ChannelType.LOCAL_CHANNEL_TRIAL.intValue;
        channel.title = CommonUtils.getStringById(R.string.local_channel_trial);
        channel.isOptional = false;
        channel.isSelected = true;
        localChannelTrial.channel = channel;
        localChannelTrial.id = channel.channelId;
        localChannelTrial.type = EntityType.CHANNEL.code;
    }

    /**
     * The same channel pattern again, with the sale id, type and title.
     */
    public final static Entity localChannelSale = new Entity();
    static {
        Channel channel = new Channel();
        channel.channelId = "local_channel_sale";
        channel.type = ChannelType.LOCAL_CHANNEL_SALE.intValue;
        channel.title = CommonUtils.getStringById(R.string.local_channel_sale);
        channel.isOptional = false;
        channel.isSelected = true;
        localChannelSale.channel = channel;
        localChannelSale.id = channel.channelId;
        localChannelSale.type = EntityType.CHANNEL.code;
    }

    /**
     * The trial report and trial application entries to the end of the class follow the
     * id-and-type-only pattern with their own LOCAL_ types.
     */
    public final static Entity localAllTrialReport = new Entity();
    static {
        localAllTrialReport.id = "local_all_trial_report";
        localAllTrialReport.type = EntityType.LOCAL_ALL_TRIAL_REPORT.code;
    }

    public final static Entity featureTrialReportTag = new Entity();
    static {
        featureTrialReportTag.id = "feature_trial_report_tag";
        featureTrialReportTag.type = EntityType.LOCAL_FEATURE_TRIAL_REPORT_TAG.code;
    }

    public final static Entity allTrialReportTag = new Entity();
    static {
        allTrialReportTag.id = "all_trial_report_tag";
        allTrialReportTag.type = EntityType.LOCAL_ALL_TRIAL_REPORT_TAG.code;
    }

    public final static Entity myTrialApplication = new Entity();
    static {
        myTrialApplication.id = "my_trial_application";
        myTrialApplication.type = EntityType.LOCAL_MY_TRIAL_APPLICATION.code;
    }

    public final static Entity myTrialReport = new Entity();
    static {
        myTrialReport.id = "my_trial_report";
        myTrialReport.type = EntityType.LOCAL_MY_TRIAL_REPORT.code;
    }

}
