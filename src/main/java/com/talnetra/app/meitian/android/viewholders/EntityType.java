/*
 * Defines the integer codes that tag each kind of list item: content cards, detail pages,
 * composite and header rows, locally built search, rank and category rows, and functional rows
 * such as loading or error. Each constant keeps its code in a public field, and typeName turns a
 * raw code into a Chinese display label. Codes rise in separate blocks (10 to 127, then the 1000s,
 * 2000s, 3000s, 4000s and 8000s), mostly in steps of 10, and every code listed is distinct.
 */
package com.talnetra.app.meitian.android.viewholders;

public enum EntityType {
    /**
     * Zero is the fallback kind; typeName has no case for it, so it gets the default label.
     */
    UNKNOWN(0),

    /**
     * 实际展现对象
     */
    ARTICLE(10), //文章
    VIDEO(20),//视频
    ALBUM(30), //图集
    FEATURE_TOPIC(40),
    IMAGE_CARD(50),
    VOTE(60), //投票
    AUTHOR(70), //作者
    PRODUCT(79),
    SALE(80), //闪购
    ENTITY_ACTIVITY(81),
    BRAND(82),
    TRENDS_PRODUCT(83),
    TRIAL(85), //试用卡片
    TRIAL_REPORT(86), // 试用报告
    TRIAL_APPLICATION(87), // 试用申请
    CHANNEL(90), //频道卡片
    COMMENT(100), //评论
    POST(101), //帖子
    NOTIF_USER(110), //用户通知
    NOTIF_SYSTEM(111), //系统通知

    FEEDBACK(120),
    LINKED_IMAGE(125),
    WEB_VIEW_PAGE(127),  // 网页

    /**
     * Detail-page kinds start at 1000 and step by 10, which keeps them apart from the card codes
     * below 1000.
     */
    DETAIL_ARTICLE(1000),
    DETAIL_VIDEO(1010),
    OPEN_SALE(1020),
    CLOSED_SALE(1030),
    CLOSED_TRIAL(1040),  // 已关闭的试用详情
    DETAIL_TRIAL(1050),  // 普通试用详情
    TRIAL_APPLY_HEAD(1060), // 试用申请页Head
    TRIAL_DETAIL_TABS(1070), // 试用详情页Tab栏
    TRIAL_USER_REPORT(1080), // 我的试用报告详情

    /**
     * 复合类型
     */
    RECOMMEND(2000),
    REC_CHANNEL(2010),
    VOTE_LIST(2020),
    HOT_COMMENT(2030),
    LANDGING_SHARE(2040),


    /**
     * 列表显示分组
     */
    CHANNEL_HEADER(3040),
    FEATURE_TOPIC_HEADER(3050),
    AUTHOR_HEADER(3060),
    TOP_FOCUS_CONTAINER(3070),

    /**
     * 本地生成数据
     */
    LOCAL_SEARCH(4000), //搜索
    LOCAL_SEARCH_HOT_WORD(4010), //热门词
    LOCAL_SEARCH_RECENT_WORD(4020), //最近搜索
    LOCAL_SEARCH_HISTORY(4030), //搜索历史
    LOCAL_SEARCH_AUTHOR_LIST(4040), //作者列表
    LOCAL_SEARCH_NO_RESULT(4050),
    LOCAL_FEATURE_TRIAL_REPORT_TAG(4060),
    LOCAL_ALL_TRIAL_REPORT_TAG(4070),
    LOCAL_MY_FOLLOW_AUTHOR_ENTITY(4080),
    LOCAL_MY_FOLLOW_CONTENT_ENTITY(4090),
    LOCAL_SEVEN_DAYS_RANK_LIST(4100),
    LOCAL_TEN_DAYS_RANK_LIST(4110),
    LOCAL_THIRTY_DAYS_RANK_LIST(4120),
    LOCAL_CATEGORY_STYLE(4130),
    LOCAL_CATEGORY_HOME(4140),
    LOCAL_CATEGORY_FOOD(4150),
    LOCAL_CATEGORY_TRAVEL(4160),
    LOCAL_CATEGORY_FUN(4170),

    /**
     * 本地功能性
     */
    LOAD_MORE(8000),
    LOADING(8010),
    ERROR(8020),
    REFRESH_HINT(8030),
    HISTORY_TAG(8040),
    STREM_END(8050),
    FEATURE_TPOIC_ALL(8060),

    MY_FAVORITE(8070),
    MY_SYSTEM_NOTIFICATION(8080),

    LOCAL_USER_NOTIFICATION(8090),
    LOCAL_FEEDBACK(8100),
    LOCAL_ALL_TRIAL_REPORT(8110),
    LOCAL_MY_TRIAL_APPLICATION(8120),
    LOCAL_MY_TRIAL_REPORT(8130);


    /**
     * Fixed per constant and set only by the constructor; typeName works on this raw number, not
     * on the constant.
     */
    public final int code;

    EntityType(int code) {
        this.code = code;
    }

    /**
     * Switches on literal numbers rather than on the constants, so a new kind gets a label only if
     * a case is added here. Codes without a case fall to the default label: PRODUCT's 79, POST's
     * 101, every detail, composite, header, local and functional code, and any number outside the
     * enum.
     */
    public static String typeName(int type) {
        String ret;
        switch (type) {
            case 10:
                ret = "文章";
                break;
            case 20:
                ret = "视频";
                break;
            case 30:
                ret = "图集";
                break;
            case 40:
                ret = "专题";
                break;
            case 50:
                ret = "图卡";
                break;
            case 60:
                ret = "投票";
                break;
            case 70:
                ret = "作者";
                break;
            case 80:
                ret = "闪购";
                break;
            case 90:
                ret = "频道";
                break;
            case 100:
                ret = "评论";
                break;
            case 110:
                ret = "用户消息";
                break;

            case 111:
                ret = "系统消息";
                break;

            case 120:
                ret = "反馈";
                break;

            case 127:
                ret = "网页";
                break;

            default:
                ret = "未知";
                break;
        }
        return ret;
    }
}
