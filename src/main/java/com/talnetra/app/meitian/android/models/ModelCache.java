/*
 * Maps each entity identifier to a StreamModel and builds the model, with a feed loader fitted to
 * the entity, on first request. obtainModel is the only path that creates models. It looks the
 * identifier up, and on a miss it picks a FeedLoader from the entity's type and, for channels, the
 * channel's type. It then wraps the loader in a new StreamModel and caches it. Values are held
 * weakly, so a model is reused only while some caller still holds it; once it is collected, the
 * next call builds a fresh one.
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.models.datamodels.Channel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.network.api.entity.AuthorEntitiesRequest;
import com.talnetra.app.meitian.android.network.api.entity.ChannelEntitiesRequest;
import com.talnetra.app.meitian.android.network.api.entity.ClosedSalesRequest;
import com.talnetra.app.meitian.android.network.api.entity.FavoriteEntitiesRequest;
import com.talnetra.app.meitian.android.network.api.entity.FeatureEntitiesRequest;
import com.talnetra.app.meitian.android.network.api.entity.UserTrialReportsRequest;
import com.talnetra.app.meitian.android.network.api.entity.UserTrialsRequest;
import com.talnetra.app.meitian.android.viewholders.EntityType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.talnetra.app.meitian.android.models.datamodels.ChannelType;

public final class ModelCache {

    private static volatile ModelCache instance;
    /**
     * Weak references let cached models be garbage-collected, and a cleared reference reads back
     * as null.
     */
    private Map<String, WeakReference<StreamModel>> cache = new HashMap<>();

    private ModelCache() {

    }

    /**
     * Private, so outside code reaches the cache only through the static obtainModel.
     */
    private static ModelCache getInstance() {
        if (instance == null) {
            synchronized (ModelCache.class) {
                if (instance == null) {
                    instance = new ModelCache();
                }
            }
        }
        return instance;
    }

    private void putModel(String key, StreamModel model) {
        cache.put(key, new WeakReference<>(model));
    }

    /**
     * Returns null both for an unknown key and for a model already collected.
     */
    public StreamModel getModel(String key) {
        WeakReference<StreamModel> weakModelRef = cache.get(key);
        return weakModelRef != null ? weakModelRef.get() : null;
    }

    public static StreamModel obtainModel(Entity entity) {
        // Keyed by getIdentifier, so two entities with the same identifier share one model even if
        // their other fields differ.
        StreamModel model = getInstance().getModel(entity.getIdentifier());
        if (model == null) {
            FeedLoader loader = null;
            // Branches are tried in order and the first match wins; entity.channel is read only
            // once the entity is known to be a channel.
            if (entity.type == EntityType.CHANNEL.code) {
                // Sale channels list closed sales, trial channels use TrialFeedLoader's
                // open-then-closed paging, and any other channel fetches by its id.
                if (entity.channel.type == ChannelType.LOCAL_CHANNEL_SALE.intValue) {
                    loader = new FeedLoader() {
                        @Override
                        public void load(String id, int type, String cursor,
                                         ListCallback<List<Entity>> callback) {
                            // Only the last of these loaders passes the type on. The others forward
                            // only the cursor, and some also forward the id.
                            ClosedSalesRequest.fetchClosedSales(cursor,callback);
                        }
                    };
                } else if (entity.channel.type == ChannelType.LOCAL_CHANNEL_TRIAL.intValue) {
                    loader = new TrialFeedLoader();
                } else {
                    loader = new FeedLoader() {
                        @Override
                        public void load(String id, int type, String cursor,
                                         ListCallback<List<Entity>> callback) {
                            ChannelEntitiesRequest.fetchChannelEntities(id, cursor, callback);
                        }
                    };
                }
            } else if (entity.type == EntityType.FEATURE_TOPIC.code) {
                // Feature topics and authors fetch by the entity id; favourites and the user's
                // trial applications and trial reports pass only the cursor.
                loader = new FeedLoader() {
                    @Override
                    public void load(String id, int type, String cursor,
                                     ListCallback<List<Entity>> callback) {
                        FeatureEntitiesRequest.fetchFeatureEntities(id, cursor, callback);
                    }
                };
            } else if (entity.type == EntityType.AUTHOR.code) {
                loader = new FeedLoader() {
                    @Override
                    public void load(String id, int type, String cursor,
                                     ListCallback<List<Entity>> callback) {
                        AuthorEntitiesRequest.fetchAuthorEntities(id, cursor, callback);
                    }
                };
            } else if (entity.type == EntityType.MY_FAVORITE.code) {
                loader = new FeedLoader() {
                    @Override
                    public void load(String id, int type, String cursor,
                                     ListCallback<List<Entity>> callback) {
                        FavoriteEntitiesRequest.fetchFavoriteEntities(cursor, callback);
                    }
                };
            } else if (entity.type == EntityType.LOCAL_ALL_TRIAL_REPORT.code) {
                loader = new CategoryFeedLoader();
            } else if (entity.type == EntityType.LOCAL_MY_TRIAL_APPLICATION.code) {
                loader = new FeedLoader() {
                    @Override
                    public void load(String id, int type, String cursor,
                                     ListCallback<List<Entity>> callback) {
                        UserTrialsRequest.fetchUserTrials(cursor, callback);
                    }
                };
            } else if (entity.type == EntityType.LOCAL_MY_TRIAL_REPORT.code) {
                loader = new FeedLoader() {
                    @Override
                    public void load(String id, int type, String cursor,
                                     ListCallback<List<Entity>> callback) {
                        UserTrialReportsRequest.fetchUserTrialReports(cursor, callback);
                    }
                };
            } else {
                // Follows, rank lists and categories: FeedRegistry's fetcher.
                final FeedFetcher fetcher = FeedRegistry.forEntity(entity).fetcher;
                // The fetcher is looked up once, when the model is built, and every later load
                // reuses it.
                loader = new FeedLoader() {
                    @Override
                    public void load(String id, int type, String cursor,
                                     ListCallback<List<Entity>> callback) {
                        fetcher.fetch(id, type, cursor, callback);
                    }
                };
            }
            // The new model is cached and returned; the caller's reference is what keeps the weak
            // entry alive.
            model = new StreamModel(entity, loader);
            getInstance().putModel(entity.getIdentifier(), model);
        }
        return model;
    }
}
