/*
 * Keeps a persisted set of followed authors so callers can check follow state without a network
 * call. The singleton loads the set from a file in the internal cache directory on first use. add
 * and remove change only memory until save runs, while fetchRemote replaces the whole set from the
 * server.
 */
package com.talnetra.app.meitian.android.application;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.network.follow.AuthorFollowIdRequest;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.util.JsonFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AuthorFollowCache {

    private static final AuthorFollowCache instance = new AuthorFollowCache();
    /**
     * Only the keys matter: every stored value is null, so the map acts as a set that the JSON
     * helpers can read and write.
     */
    HashMap<String, Object> records;

    private AuthorFollowCache() {
        load();
    }

    public static AuthorFollowCache getInstance() {
        return instance;
    }

    private String recordKey(Entity entity) {
        return entity.id + entity.type;
    }

    public void add(Entity entity) {
        records.put(recordKey(entity), null);
    }

    public void remove(Entity entity) {
        records.remove(recordKey(entity));
    }

    public boolean contains(Entity entity) {
        return records.containsKey(recordKey(entity));
    }

    public void save() {
        JsonFiles.saveObject(records, getFilePath());
    }

    public void load() {
        records = JsonFiles.readMap(getFilePath(), String.class, Object.class);
        if (records == null) {
            records = new HashMap<>();
        }
    }

    public void clearAll() {
        records.clear();
        save();
    }

    private String getFilePath() {
        return CacheDirs.getInstance().getInternalCacheDir() + File.separator + "author_follow_record";
    }

    public void addAll(List<Entity> entityList) {
        if (entityList != null && !entityList.isEmpty()) {
            for (Entity entity : entityList) {
                add(entity);
            }
            save();
        }
    }

    /**
     * Follows each non-empty cursor with the same callback and collects ids across pages. After
     * the last page it clears the set, adds every id as an author and saves. A failed page ends
     * the chain and leaves the stored set unchanged.
     */
    public void fetchRemote() {
        final List<String> ids = new ArrayList<>();
        AuthorFollowIdRequest.fetchFollowedAuthorIds(null, new ListCallback<List<String>>() {
            @Override
            public void onResult(boolean success, String message, List<String> data, String nextCursor) {
                if (success) {
                    if (data != null && !data.isEmpty()) {
                        ids.addAll(data);
                    }
                    if (!TextUtils.isEmpty(nextCursor)) {
                        AuthorFollowIdRequest.fetchFollowedAuthorIds(nextCursor, this);
                    } else {
                        records.clear();
                        // One Entity is reused for every id, which works because add turns it into
                        // a key string at once.
                        Entity entity = new Entity();
                        entity.type = EntityType.AUTHOR.code;
                        for (String id : ids) {
                            entity.id = id;
                            add(entity);
                        }
                        save();
                    }
                }
            }
        });
    }
}
