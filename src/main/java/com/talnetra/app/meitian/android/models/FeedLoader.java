package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;

import java.util.List;

public interface FeedLoader
{

    /**
     * s1 is the paging cursor: null asks for the first page, and the callback returns the next
     * cursor.
     */
    public abstract void load(String s, int i, String s1, ListCallback<List<Entity>> listcallback);
}
