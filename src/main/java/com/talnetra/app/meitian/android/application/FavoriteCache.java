/*
 * Keeps a persisted set of favourited entities, keyed by id followed by type, in a file in the
 * internal cache directory. The singleton loads the file on first use. add and remove change only
 * memory until save is called, while addAll and clearAll save on their own.
 */
package com.talnetra.app.meitian.android.application;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.JsonFiles;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public final class FavoriteCache {

    private static final FavoriteCache instance = new FavoriteCache();
    /**
     * Values are always null; only the keys matter.
     */
    private HashMap<String, Object> records;

    private FavoriteCache() {
        load();
    }

    public static FavoriteCache getInstance() {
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
        return CacheDirs.getInstance().getInternalCacheDir() + File.separator + "favorite_record";
    }

    public void addAll(List<Entity> entityList) {
        if (entityList != null && !entityList.isEmpty()) {
            for (Entity entity : entityList) {
                add(entity);
            }
            // The set is written once after the whole list is added, not once per entity; a null
            // or empty list writes nothing.
            save();
        }
    }
}
