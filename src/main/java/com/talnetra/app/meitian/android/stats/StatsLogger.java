/*
 * Collects reading statistics as JSON records in memory, mirrors them to a file in the internal
 * cache directory and uploads them in batches. The single instance loads any saved records when it
 * is built, so records survive restarts until uploaded. Each record call appends one record,
 * rewrites the whole file, then uploads once the list holds more than 10 records. flush can also
 * be called directly.
 */
package com.talnetra.app.meitian.android.stats;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.api.system.StatsRequest;
import com.talnetra.app.meitian.android.util.JsonFiles;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.io.File;

public final class StatsLogger {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built logger.
     */
    private static volatile StatsLogger instance;

    /**
     * In-memory copy of the log file, replaced by a new empty array after each upload.
     */
    private ArrayNode records;

    private StatsLogger() {
        records = loadRecords();
        if (records == null) {
            records = JsonUtils.getMapper().createArrayNode();
        }
    }

    public static StatsLogger getInstance() {
        if (instance == null) {
            synchronized (StatsLogger.class) {
                if (instance == null) {
                    instance = new StatsLogger();
                }
            }
        }
        return instance;
    }

    /**
     * 每个记录
     * {
     * "key": "entity.dwell_time",
     * "value" : {
     * "id" : "...",
     * "type" : 0,
     * "dwellTime": 1000,
     * "context" : {...}
     * },
     * "timestamp":1234123123123
     * }
     *
     * @param id        entity id
     * @param type      entity type
     * @param dwellTime dwell time
     * @param context   request context
     */
    public void recordDwellTime(String id, int type, int dwellTime, JsonNode context) {
        long datetime = System.currentTimeMillis();
        ObjectNode record = JsonUtils.getMapper().createObjectNode();

        record.put("key", "entity.dwell_time");

        ObjectNode valueNode = JsonUtils.getMapper().createObjectNode();
        valueNode.put("id", id);
        valueNode.put("type", type);
        valueNode.put("dwellTime", dwellTime);
        valueNode.set("context", context);

        record.set("value", valueNode);
        record.put("timestamp", datetime);

        // Saving before flushIfFull puts the new record on disk before any upload empties the
        // list; recordReadProportion follows the same order.
        records.add(record);
        saveRecords();

        //如果记录数大于10，则上传记录并清空。
        flushIfFull();

    }

    /**
     * 记录阅读比例，记录数大于10时上传
     *
     * @param id       entity id
     * @param type     entity type
     * @param proport  reading page proportion
     * @param context  request context
     */
    public void recordReadProportion(String id, int type, int proport, JsonNode context) {
        long datetime = System.currentTimeMillis();
        ObjectNode record = JsonUtils.getMapper().createObjectNode();

        record.put("key", "entity.read_proportion");

        ObjectNode valueNode = JsonUtils.getMapper().createObjectNode();
        valueNode.put("id", id);
        valueNode.put("type", type);
        valueNode.put("readProportion", proport);
        valueNode.set("context", context);

        record.set("value", valueNode);
        record.put("timestamp",datetime);

        records.add(record);
        saveRecords();

        //如果记录数大于10，则上传记录并清空。
        flushIfFull();
    }

    private String getLogPath() {
        final String path = CacheDirs.getInstance().getInternalCacheDir() +
                File.separator + "stats_log";
        return path;
    }

    private ArrayNode loadRecords() {
        // When readObject yields null an empty array is used, so this never returns null.
        ArrayNode nodes = JsonFiles.readObject(getLogPath(), ArrayNode.class);
        if(nodes == null) {
            nodes = JsonUtils.getMapper().createArrayNode();
        }
        return nodes;
    }

    private void saveRecords() {
        if(records != null) {
            JsonFiles.saveObject(records, getLogPath());
        }
    }

    private void flushIfFull() {
        // Greater than 10, so the upload happens on the 11th record, not the 10th.
        if(records.size() > 10) {
            flush();
        }
    }

    public void flush() {
        // Does nothing on an empty list. Otherwise the array goes to the upload with no callback,
        // the field then points to a new empty array and that is saved. Later records never join
        // the uploaded batch, and the file is cleared whatever the upload's outcome.
        if(records != null && records.size() > 0) {
            StatsRequest.uploadStats(records, null);
            records = JsonUtils.getMapper().createArrayNode();
            saveRecords();
        }
    }
}
