package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.List;

/**
 * An implementation must call the callback for each fetch, because isLoading is cleared only
 * there.
 */
public interface FeedFetcher {

    /**
     * fetch entities
     * @param id entity id
     * @param type entity type, eg. EntityType.CHANNEL.code
     * @param pageToken next page token, null if first page
     */
    void fetch(String id, int type, String pageToken, ListCallback<List<Entity>> callback);

}
