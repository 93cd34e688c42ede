/*
 * Keeps one EntityFeed per entity identifier so screens showing the same entity share its list and
 * loading state. forEntity looks the identifier up first and, if no live feed is found, picks a
 * fetcher from the entity type (and for channels, the channel type), builds the feed and records
 * it. Feeds are held only through weak references, so a feed no caller still holds can be
 * collected, after which the next forEntity builds a new one that reloads its cache.
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.models.datamodels.Channel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.viewholders.EntityType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import com.talnetra.app.meitian.android.models.datamodels.ChannelType;

/**
 * 维护EntityFeed实例,方便复用
 */
public final class FeedRegistry {

    /**
     * Volatile so the double-checked locking in getInstance cannot hand out a partly built
     * registry.
     */
    private static volatile FeedRegistry instance;

    /**
     * Weak values: an entry stays in the map after its feed is collected, and getFeed then returns
     * null for it.
     */
    private Map<String, WeakReference<EntityFeed>> feeds = new HashMap<>();

    private FeedRegistry() {}

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads from both creating a registry.
     */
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

    /**
     * Returns null both for an identifier never registered and for a feed that has already been
     * collected.
     */
    public EntityFeed getFeed(String identifier) {
        WeakReference<EntityFeed> ref = feeds.get(identifier);
        return ref != null ? ref.get() : null;
    }

    public static EntityFeed forEntity(Entity entity) {
        EntityFeed feed = getInstance().getFeed(entity.getIdentifier());
        if (feed == null) {
            // 根据需要定制获取数据接口

            FeedFetcher fetcher = null;
            // Channels branch again on channel.type; the local sale, trial and video types are
            // checked first and any other channel type gets DefaultChannelFetcher.
            if (entity.type == EntityType.CHANNEL.code) {
                if (entity.channel.type == ChannelType.LOCAL_CHANNEL_SALE.intValue) {
                    fetcher = new SaleChannelFetcher();
                } else if (entity.channel.type == ChannelType.LOCAL_CHANNEL_TRIAL.intValue) {
                    fetcher = new EntityListLoader();
                }
                else if (entity.channel.type == ChannelType.LOCAL_CHANNEL_VIDEO.intValue) {
                    fetcher = new VideoChannelFetcher();
                } else {
                    fetcher = new DefaultChannelFetcher();
                }
            } else if (entity.type == EntityType.FEATURE_TOPIC.code) {
                fetcher = new FeatureTopicFetcher();
            } else if (entity.type == EntityType.AUTHOR.code) {
                fetcher = new AuthorFetcher();
            } else if (entity.type == EntityType.MY_FAVORITE.code) {
                fetcher = new FavoriteFetcher();
            } else if (entity.type == EntityType.LOCAL_ALL_TRIAL_REPORT.code) {
                fetcher = new ListFilterModel();
            } else if (entity.type == EntityType.LOCAL_MY_TRIAL_APPLICATION.code) {
                fetcher = new TrialApplicationFetcher();
            } else if (entity.type == EntityType.LOCAL_MY_TRIAL_REPORT.code) {
                fetcher = new TrialReportFetcher();
            } else if (entity.type == EntityType.LOCAL_MY_FOLLOW_AUTHOR_ENTITY.code) {
                fetcher = new FollowAuthorFetcher();
            } else if (entity.type == EntityType.LOCAL_MY_FOLLOW_CONTENT_ENTITY.code) {
                fetcher = new FollowContentFetcher();
            } else if (entity.type == EntityType.LOCAL_SEVEN_DAYS_RANK_LIST.code) {
                fetcher = new SevenDayRankFetcher();
            } else if (entity.type == EntityType.LOCAL_TEN_DAYS_RANK_LIST.code) {
                fetcher = new TenDayRankFetcher();
            } else if (entity.type == EntityType.LOCAL_THIRTY_DAYS_RANK_LIST.code) {
                fetcher = new ThirtyDayRankFetcher();
            } else if (entity.type == EntityType.LOCAL_CATEGORY_STYLE.code) {
                // Category fetchers keep the entity itself and query with entity.id.
                fetcher = new CategoryStyleFetcher(entity);
            } else if (entity.type == EntityType.LOCAL_CATEGORY_HOME.code) {
                fetcher = new CategoryHomeFetcher(entity);
            } else if (entity.type == EntityType.LOCAL_CATEGORY_FOOD.code) {
                fetcher = new CategoryFoodFetcher(entity);
            } else if (entity.type == EntityType.LOCAL_CATEGORY_TRAVEL.code) {
                fetcher = new CategoryTravelFetcher(entity);
            } else if (entity.type == EntityType.LOCAL_CATEGORY_FUN.code) {
                fetcher = new CategoryFunFetcher(entity);
            }

            // Building the feed reads its cached state and list at once, before any fetch is made.
            feed = new EntityFeed(entity, fetcher);
            getInstance().putFeed(entity.getIdentifier(), feed);
        }
        return feed;
    }

}
