/*
 * Keeps the set of favorited entities as keys of a map whose values are always null, stored as
 * JSON in a file under the internal cache directory. The single instance loads the file when it is
 * created. add and remove only change memory; addAll and clear also write the file, and other
 * changes need an explicit save.
 */
package com.talnetra.app.meitian.android.application;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.JsonFiles;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public final class FavoriteStore {

    private static final FavoriteStore INSTANCE = new FavoriteStore();

    private HashMap<String, Object> records;

    private FavoriteStore() {
        load();
    }

    public static FavoriteStore getInstance() {
        return INSTANCE;
    }

    private String keyOf(Entity entity) {
        return entity.id + entity.type;
    }

    public void add(Entity entity) {
        // The value is never used; only the presence of the key marks an entity as a favorite.
        records.put(keyOf(entity), null);
    }

    public void remove(Entity entity) {
        records.remove(keyOf(entity));
    }

    public boolean isFavorite(Entity entity) {
        return records.containsKey(keyOf(entity));
    }

    public void save() {
        JsonFiles.saveObject(records, getFilePath());
    }

    public void load() {
        records = JsonFiles.readMap(getFilePath(), String.class, Object.class);
        // If readMap returns null, the store starts empty, so the other methods need no null
        // check.
        if (records == null) {
            records = new HashMap<>();
        }
    }

    public void clear() {
        records.clear();
        save();
    }

    private String getFilePath() {
        return CacheDirs.getInstance().getInternalCacheDir() + File.separator + "favorite_record";
    }

    public void addAll(List<Entity> list) {
        // A null or empty list returns without writing the file.
        if (list == null || list.isEmpty()) {
            return;
        }

        for (Entity entity : list) {
            add(entity);
        }

        save();
    }


}
