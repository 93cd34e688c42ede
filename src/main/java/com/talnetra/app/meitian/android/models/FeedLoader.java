package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;

import java.util.List;

public interface FeedLoader
{

    /**
     * The cursor pages the feed: null asks for the first page, and the callback returns the next
     * cursor.
     */
    public abstract void load(String id, int type, String cursor, ListCallback<List<Entity>> callback);
}
