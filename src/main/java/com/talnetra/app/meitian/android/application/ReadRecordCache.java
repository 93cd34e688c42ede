/*
 * Records which entities the user has read, as a set of id-plus-type keys persisted to a file in
 * the internal cache directory. The singleton loads the file on first use. markRead changes only
 * memory, so save must be called for the mark to be written to the file.
 */
package com.talnetra.app.meitian.android.application;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.JsonFiles;

import java.io.File;
import java.util.HashMap;

public final class ReadRecordCache {

    private static final ReadRecordCache instance = new ReadRecordCache();
    private HashMap<String, Object> records;

    private ReadRecordCache() {
        load();
    }

    public static ReadRecordCache getInstance() {
        return instance;
    }

    private String recordKey(Entity entity) {
        return entity.id + entity.type;
    }

    public void markRead(Entity entity) {
        records.put(recordKey(entity), null);
    }

    public boolean isRead(Entity entity) {
        return records.containsKey(recordKey(entity));
    }

    public void save() {
        JsonFiles.saveObject(records, getFilePath());
    }

    public void load() {
        records = JsonFiles.readMap(getFilePath(), String.class, Object.class);
        // When readMap returns null, the cache starts empty.
        if (records == null) {
            records = new HashMap<>();
        }
    }

    private String getFilePath() {
        return CacheDirs.getInstance().getInternalCacheDir() + File.separator + "read_record";
    }
}
