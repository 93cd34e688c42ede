/*
 * Saves objects to JSON files and reads them back through the shared Jackson mapper from
 * JsonUtils. Each read returns null when the file is missing or cannot be parsed, and deletes a
 * file that fails to parse so the next read doesn't fail the same way. saveObject likewise deletes
 * a file whose write failed.
 */
package com.talnetra.app.meitian.android.util;

import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.MapType;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public final class JsonFiles {
    /**
     * Creates the file first when it doesn't exist. If createNewFile returns false, nothing is
     * written. A failed write deletes the file so that readObject doesn't later meet partial JSON.
     */
    public static <T> void saveObject(T obj, String path) {
        final File file = new File(path);
        boolean result = true;
        if (!file.exists()) {
            try {
                result = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        if (result) {
            try {
                JsonUtils.getMapper().writeValue(file, obj);
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }
    }

    public static <T> T readObject(String path, Class<T> clazz) {
        T settings = null;
        final File file = new File(path);
        if (file.exists()) {
            try {
                settings = JsonUtils.getMapper().readValue(file, clazz);
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }
        return settings;
    }

    /**
     * Builds a List-of-clazz JavaType because type erasure hides T at run time; without it,
     * Jackson would map the elements to generic maps rather than to clazz.
     */
    public static <T> List<T> readList(String path, Class<T> clazz) {
        List<T> list = null;
        final File file = new File(path);
        if (file.exists()) {
            try {
                final CollectionType javaType = JsonUtils.getMapper().getTypeFactory().constructCollectionType(List.class, clazz);
                list = JsonUtils.getMapper().readValue(file, javaType);
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }
        return list;
    }

    /**
     * Like readList, but the map type also tells Jackson to convert each JSON field name into a
     * keyClass key and each value into valueClass.
     */
    public static <K, V> HashMap<K, V> readMap(String path, Class<K> keyClass, Class<V> valueClass) {
        HashMap<K, V> result = null;
        final File file = new File(path);
        if (file.exists()) {
            try {
                final MapType javaType = JsonUtils.getMapper().getTypeFactory().constructMapType(HashMap.class, keyClass, valueClass);
                result = JsonUtils.getMapper().readValue(file, javaType);
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }
        return result;
    }
}
