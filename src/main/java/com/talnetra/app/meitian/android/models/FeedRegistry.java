package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.models.datamodels.Channel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.viewholder.EntityType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 维护EntityFeed实例,方便复用
 */
public final class FeedRegistry {

    /**
     * Double-checked locking; volatile keeps other threads from seeing a half-built registry.
     */
    private static volatile FeedRegistry instance;

    /**
     * Weak values: a feed nobody holds may be collected, and forEntity then rebuilds it from prefs
     * and the cache file.
     */
    private Map<String, WeakReference<EntityFeed>> feeds = new HashMap<>();

    private FeedRegistry() {}

    private static FeedRegistry getInstance() {
        if (instance == null) {
            synchronized (FeedRegistry.class) {
                if (instance == null)
                    instance = new FeedRegistry();
            }
        }
        return instance;
    }

    private void putFeed(String identifier, EntityFeed feed) {
        feeds.put(identifier, new WeakReference<>(feed));
    }

    public EntityFeed getFeed(String identifier) {
        WeakReference<EntityFeed> ref = feeds.get(identifier);
        // Null both for an unknown identifier and for a feed already collected.
        return ref != null ? ref.get() : null;
    }

    public static EntityFeed forEntity(Entity entity) {
        // Same key that EntityFeed uses for its prefs entry and cache file name.
        EntityFeed feed = getInstance().getFeed(entity.getIdentifier());
        if (feed == null) {
            // 根据需要定制获取数据接口

            FeedFetcher fetcher = null;
            // Channels pick a fetcher by channel subtype; any unmatched subtype falls back to
            // DefaultChannelFetcher.
            if (entity.type == EntityType.CHANNEL.value) {
                if (entity.channel.type == Channel.Type.LOCAL_CHANNEL_SALE.intValue) {
                    fetcher = new SaleChannelFetcher();
                } else if (entity.channel.type == Channel.Type.LOCAL_CHANNEL_TRIAL.intValue) {
                    fetcher = new EntityListLoader();
                }
                else if (entity.channel.type == Channel.Type.LOCAL_CHANNEL_VIDEO.intValue) {
                    fetcher = new VideoChannelFetcher();
                } else {
                    fetcher = new DefaultChannelFetcher();
                }
            } else if (entity.type == EntityType.FEATURE_TOPIC.value) {
                fetcher = new FeatureTopicFetcher();
            } else if (entity.type == EntityType.AUTHOR.value) {
                fetcher = new AuthorFetcher();
            } else if (entity.type == EntityType.MY_FAVORITE.value) {
                fetcher = new FavoriteFetcher();
            } else if (entity.type == EntityType.LOCAL_ALL_TRIAL_REPORT.value) {
                fetcher = new ListFilterModel();
            } else if (entity.type == EntityType.LOCAL_MY_TRIAL_APPLICATION.value) {
                fetcher = new TrialApplicationFetcher();
            } else if (entity.type == EntityType.LOCAL_MY_TRIAL_REPORT.value) {
                fetcher = new TrialReportFetcher();
            } else if (entity.type == EntityType.LOCAL_MY_FOLLOW_AUTHOR_ENTITY.value) {
                fetcher = new FollowAuthorFetcher();
            } else if (entity.type == EntityType.LOCAL_MY_FOLLOW_CONTENT_ENTITY.value) {
                fetcher = new FollowContentFetcher();
            } else if (entity.type == EntityType.LOCAL_SEVEN_DAYS_RANK_LIST.value) {
                fetcher = new SevenDayRankFetcher();
            } else if (entity.type == EntityType.LOCAL_TEN_DAYS_RANK_LIST.value) {
                fetcher = new TenDayRankFetcher();
            } else if (entity.type == EntityType.LOCAL_THIRTY_DAYS_RANK_LIST.value) {
                fetcher = new ThirtyDayRankFetcher();
            } else if (entity.type == EntityType.LOCAL_CATEGORY_STYLE.value) {
                // Category fetchers keep the entity and request by its id, which equals the id
                // EntityFeed passes.
                fetcher = new CategoryStyleFetcher(entity);
            } else if (entity.type == EntityType.LOCAL_CATEGORY_HOME.value) {
                fetcher = new CategoryHomeFetcher(entity);
            } else if (entity.type == EntityType.LOCAL_CATEGORY_FOOD.value) {
                fetcher = new CategoryFoodFetcher(entity);
            } else if (entity.type == EntityType.LOCAL_CATEGORY_TRAVEL.value) {
                fetcher = new CategoryTravelFetcher(entity);
            } else if (entity.type == EntityType.LOCAL_CATEGORY_FUN.value) {
                fetcher = new CategoryFunFetcher(entity);
            }

            feed = new EntityFeed(entity, fetcher);
            // Overwrites any entry whose feed was already collected.
            getInstance().putFeed(entity.getIdentifier(), feed);
        }
        return feed;
    }

}
