/*
 * Builds fixed placeholder Entity objects once, in the static initializer, for rows and channels
 * the app defines itself. Each gets a distinct string id and an EntityType code; three of them
 * also carry a Channel and one carries a FeedbackMessage. Every caller shares the same instances,
 * and final fixes only the references. The fields set here are plain assignments that any caller
 * can change, which would affect every place showing that entity. String resources are read
 * through CommonUtils.getStringById while this class initializes, so that call must work at that
 * point.
 */
package com.talnetra.app.meitian.android.util;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.models.datamodels.Channel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.FeedbackMessage;
import com.talnetra.app.meitian.android.models.datamodels.ChannelType;

public final class PresetEntities {
    /**
     * Reading any one of these thirty-six fields triggers the initializer, which builds all of
     * them together.
     */
    public static final Entity channelHeader;
    public static final Entity featureTopicHeader;
    public static final Entity refreshHint;
    public static final Entity loadMore;
    public static final Entity historyTag;
    public static final Entity streamEnd;
    public static final Entity featureTopicAll;
    public static final Entity authorHeader;
    public static final Entity myFavorite;
    public static final Entity systemNotification;
    public static final Entity localFeedback;
    public static final Entity welcomeFeedback;
    public static final Entity localSearch;
    public static final Entity localSearchHotWord;
    public static final Entity localSearchRecentWord;
    public static final Entity localSearchHistory;
    public static final Entity localSearchNoResult;
    public static final Entity topFocusContainer;
    public static final Entity localChannelTrial;
    public static final Entity localChannelSale;
    public static final Entity localAllTrialReport;
    public static final Entity featureTrialReportTag;
    public static final Entity allTrialReportTag;
    public static final Entity myTrialApplication;
    public static final Entity myTrialReport;
    public static final Entity myAttentionAuthor;
    public static final Entity myAttentionContent;
    public static final Entity sevenDaysRankList;
    public static final Entity tenDaysRankList;
    public static final Entity thirtyDaysRankList;
    public static final Entity styleCategory;
    public static final Entity homeCategory;
    public static final Entity foodCategory;
    public static final Entity travelCategory;
    public static final Entity funCategory;
    public static final Entity localChannelVideo;

    static {
        // 频道 Header
        channelHeader = new Entity();
        // Every preset id in this initializer is distinct, so code that compares or deduplicates
        // entities by id will not confuse two presets.
        channelHeader.id = "channel_header";
        channelHeader.type = EntityType.CHANNEL_HEADER.code;

        // 专题 Header
        featureTopicHeader = new Entity();
        featureTopicHeader.id = "feature_topic_header";
        featureTopicHeader.type = EntityType.FEATURE_TOPIC_HEADER.code;

        // 刷新提示
        refreshHint = new Entity();
        refreshHint.id = "refresh_hint";
        refreshHint.type = EntityType.REFRESH_HINT.code;

        // 加载更多
        loadMore = new Entity();
        loadMore.id = "load_more";
        loadMore.type = EntityType.LOAD_MORE.code;

        // 历史数据提示
        historyTag = new Entity();
        historyTag.id = "history_tag";
        historyTag.type = EntityType.HISTORY_TAG.code;

        // 流结束
        streamEnd = new Entity();
        streamEnd.id = "stream_end";
        streamEnd.type = EntityType.STREM_END.code;

        // 所有专题流
        featureTopicAll = new Entity();
        featureTopicAll.id = "feature_topic_all";
        featureTopicAll.type = EntityType.FEATURE_TPOIC_ALL.code;

        // 作者 Header
        authorHeader = new Entity();
        authorHeader.id = "author_header";
        authorHeader.type = EntityType.AUTHOR_HEADER.code;

        // 我的收藏
        myFavorite = new Entity();
        myFavorite.id = "my_favorite";
        myFavorite.type = EntityType.MY_FAVORITE.code;

        // 系统通知
        systemNotification = new Entity();
        systemNotification.id = "system_notification";
        systemNotification.type = EntityType.MY_SYSTEM_NOTIFICATION.code;

        // 本地的反馈标志
        localFeedback = new Entity();
        localFeedback.id = "local_feedback";
        localFeedback.type = EntityType.LOCAL_FEEDBACK.code;

        // 默认的欢迎反馈
        welcomeFeedback = new Entity();
        welcomeFeedback.id = "welcome_feedback";
        // This shares the FEEDBACK code, unlike localFeedback's LOCAL_FEEDBACK code, so a type
        // check cannot tell it apart from other entities of that type. Only its id and its
        // attached message differ.
        welcomeFeedback.type = EntityType.FEEDBACK.code;
        FeedbackMessage.FeedbackMeta feedback = new FeedbackMessage.FeedbackMeta();
        // The message text and the staff nickname are read once here; later changes to the strings
        // or locale are not picked up.
        feedback.content = CommonUtils.getStringById(R.string.feedback_0);
        // The timestamp is taken once, when the class initializes, so this message always carries
        // that same time no matter how much later it is shown.
        feedback.modifiedTime = System.currentTimeMillis();
        FeedbackMessage.Staff staff = new FeedbackMessage.Staff();
        staff.nickname = CommonUtils.getStringById(R.string.default_kefu_name);
        // The staff id is a fixed string and the avatar is null, so anything that renders the
        // avatar must accept null.
        staff.staffId = "default_kefu_id";
        staff.avatar = null;
        FeedbackMessage feedbackMessage = new FeedbackMessage();
        feedbackMessage.feedback = feedback;
        feedbackMessage.staff = staff;
        welcomeFeedback.feedbackMessage = feedbackMessage;

        // 本地搜索
        localSearch = new Entity();
        localSearch.id = "local_search";
        localSearch.type = EntityType.LOCAL_SEARCH.code;

        // 本地搜索热词
        localSearchHotWord = new Entity();
        localSearchHotWord.id = "local_search_hot_word";
        localSearchHotWord.type = EntityType.LOCAL_SEARCH_HOT_WORD.code;

        // 本地搜索最新搜索词
        localSearchRecentWord = new Entity();
        localSearchRecentWord.id = "local_search_recent_word";
        localSearchRecentWord.type = EntityType.LOCAL_SEARCH_RECENT_WORD.code;

        // 本地搜索历史记录
        localSearchHistory = new Entity();
        localSearchHistory.id = "local_search_history";
        localSearchHistory.type = EntityType.LOCAL_SEARCH_HISTORY.code;

        // 本地之后搜索没有结果
        localSearchNoResult = new Entity();
        localSearchNoResult.id = "local_search_no_result";
        localSearchNoResult.type = EntityType.LOCAL_SEARCH_NO_RESULT.code;

        // 频道 Top Focus 容器
        topFocusContainer = new Entity();
        topFocusContainer.id = "top_focus_container";
        topFocusContainer.type = EntityType.TOP_FOCUS_CONTAINER.code;

        // 本地试用频道
        localChannelTrial = new Entity();
        // Trial channel preset. The Entity's type is the generic CHANNEL code, and the Channel's
        // own type field carries the ChannelType value that separates it from the sale and video
        // presets.
        Channel presetChannelTrial = new Channel();
        presetChannelTrial.channelId = "local_channel_trial";
        presetChannelTrial.type = ChannelType.LOCAL_CHANNEL_TRIAL.intValue;
        presetChannelTrial.title = CommonUtils.getStringById(R.string.local_channel_trial);
        // Set as not optional and already selected; all three preset channels use these same
        // flags.
        presetChannelTrial.isOptional = false;
        presetChannelTrial.isSelected = true;
        localChannelTrial.channel = presetChannelTrial;
        // The entity id is copied from channelId rather than written a second time, so the two are
        // equal at creation.
        localChannelTrial.id = presetChannelTrial.channelId;
        localChannelTrial.type = EntityType.CHANNEL.code;

        // 本地 sale 频道
        localChannelSale = new Entity();
        // Built the same way as the trial channel, differing only in id, ChannelType and title.
        Channel presetChannelSell = new Channel();
        presetChannelSell.channelId = "local_channel_sale";
        presetChannelSell.type = ChannelType.LOCAL_CHANNEL_SALE.intValue;
        presetChannelSell.title = CommonUtils.getStringById(R.string.local_channel_sale);
        presetChannelSell.isOptional = false;
        presetChannelSell.isSelected = true;
        localChannelSale.channel = presetChannelSell;
        localChannelSale.id = presetChannelSell.channelId;
        localChannelSale.type = EntityType.CHANNEL.code;

        // 本地全部试用报告
        localAllTrialReport = new Entity();
        localAllTrialReport.id = "local_all_trial_report";
        localAllTrialReport.type = EntityType.LOCAL_ALL_TRIAL_REPORT.code;

        // 本地特色试用报告 Tag
        featureTrialReportTag = new Entity();
        featureTrialReportTag.id = "feature_trial_report_tag";
        featureTrialReportTag.type = EntityType.LOCAL_FEATURE_TRIAL_REPORT_TAG.code;

        // 本地全部试用报告 Tag
        allTrialReportTag = new Entity();
        allTrialReportTag.id = "all_trial_report_tag";
        allTrialReportTag.type = EntityType.LOCAL_ALL_TRIAL_REPORT_TAG.code;

        // 我的试用申请
        myTrialApplication = new Entity();
        myTrialApplication.id = "my_trial_application";
        myTrialApplication.type = EntityType.LOCAL_MY_TRIAL_APPLICATION.code;

        // 我的试用报告
        myTrialReport = new Entity();
        myTrialReport.id = "my_trial_report";
        myTrialReport.type = EntityType.LOCAL_MY_TRIAL_REPORT.code;

        // 我的关注作者
        myAttentionAuthor = new Entity();
        myAttentionAuthor.id = "my_attention_author";
        myAttentionAuthor.type = EntityType.LOCAL_MY_FOLLOW_AUTHOR_ENTITY.code;

        // 我的关注内容
        myAttentionContent = new Entity();
        myAttentionContent.id = "my_attention_content";
        myAttentionContent.type = EntityType.LOCAL_MY_FOLLOW_CONTENT_ENTITY.code;

        // 七日热帖
        sevenDaysRankList = new Entity();
        // The rank list ids carry a "local_" prefix that their field names do not.
        sevenDaysRankList.id = "local_seven_days_rank_list";
        sevenDaysRankList.type = EntityType.LOCAL_SEVEN_DAYS_RANK_LIST.code;

        // 十日热帖
        tenDaysRankList = new Entity();
        tenDaysRankList.id = "local_ten_days_rank_list";
        tenDaysRankList.type = EntityType.LOCAL_TEN_DAYS_RANK_LIST.code;

        // 三十日热帖
        thirtyDaysRankList = new Entity();
        thirtyDaysRankList.id = "local_thirty_days_rank_list";
        thirtyDaysRankList.type = EntityType.LOCAL_THIRTY_DAYS_RANK_LIST.code;

        // 潮流
        styleCategory = new Entity();
        // The category ids are bare words with no prefix, unlike most other presets, so any code
        // matching on them must use these exact strings.
        styleCategory.id = "style";
        styleCategory.type = EntityType.LOCAL_CATEGORY_STYLE.code;

        // 住家
        homeCategory = new Entity();
        homeCategory.id = "home";
        homeCategory.type = EntityType.LOCAL_CATEGORY_HOME.code;

        // 食饮
        foodCategory = new Entity();
        foodCategory.id = "food";
        foodCategory.type = EntityType.LOCAL_CATEGORY_FOOD.code;

        // 旅行
        travelCategory = new Entity();
        travelCategory.id = "travel";
        travelCategory.type = EntityType.LOCAL_CATEGORY_TRAVEL.code;

        // 玩乐
        funCategory = new Entity();
        funCategory.id = "fun";
        funCategory.type = EntityType.LOCAL_CATEGORY_FUN.code;

        // 本地视频频道
        localChannelVideo = new Entity();
        Channel videoChannel = new Channel();
        // Unlike the trial and sale channels, this id is a fixed identifier string rather than a
        // "local_" name; the entity id below is copied from it.
        videoChannel.channelId = "38353896-d7b1-11e5-b532-00163e0073dc";
        videoChannel.type = ChannelType.LOCAL_CHANNEL_VIDEO.intValue;
        videoChannel.title = CommonUtils.getStringById(R.string.local_channel_video);
        videoChannel.isOptional = false;
        videoChannel.isSelected = true;
        localChannelVideo.channel = videoChannel;
        localChannelVideo.id = videoChannel.channelId;
        // As with the other preset channels, the entity type stays CHANNEL while the channel's own
        // type marks it as video.
        localChannelVideo.type = EntityType.CHANNEL.code;
    }
}
