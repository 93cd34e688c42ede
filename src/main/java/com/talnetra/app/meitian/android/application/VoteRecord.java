/*
 * Tracks which entities have been voted on as the keys of a map, loaded from a JSON file in the
 * internal cache directory when the single instance is built. add and remove change only the
 * in-memory map, so they reach disk only when save is called afterwards.
 */
package com.talnetra.app.meitian.android.application;

import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.io.File;
import java.util.HashMap;

import com.talnetra.app.meitian.android.util.JsonFiles;

/**
 * Maintain simple records of vote action.
 *
 */
public final class VoteRecord {
    /**
     * Created eagerly, so the file is read as soon as this class is first initialized.
     */
    private static final VoteRecord instance = new VoteRecord();
    private HashMap<String, Object> records;

    private VoteRecord() {
        load();
    }

    public static VoteRecord getInstance() {
        return instance;
    }

    /**
     * Joining id and type lets the same id under different types count as separate records.
     */
    private String recordKey(Entity entity) {
        return entity.id + entity.type;
    }

    public void add(Entity entity) {
        // The value stays null because contains checks only whether the key is present.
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
        // A null result, for example before any save has written the file, is replaced by an empty
        // map so later calls never hit a null map.
        records = JsonFiles.readMap(getFilePath(), String.class, Object.class);
        if (records == null) records = new HashMap<>();
    }

    private String getFilePath() {
        return CacheDirs.getInstance().getInternalCacheDir() + File.separator + "vote_record";
    }
}
