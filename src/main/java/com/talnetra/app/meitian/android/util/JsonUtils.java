/*
 * Shared Jackson helpers built on one ObjectMapper that is created lazily on first use. Each
 * conversion catches IOException, prints it and returns null, so callers must check for null
 * instead of catching.
 */
package com.talnetra.app.meitian.android.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.io.IOException;
import java.util.List;

public final class JsonUtils {
    /**
     * volatile lets the double-checked creation in getMapper publish a fully constructed mapper to
     * other threads.
     */
    private static volatile ObjectMapper mapper;

    private JsonUtils() {
        // NOOP
    }

    public static ObjectMapper getMapper() {
        // The unlocked check keeps later calls cheap. The second check inside the lock stops two
        // threads that both saw null from each building a mapper.
        if (mapper == null) {
            synchronized (JsonUtils.class) {
                if (mapper == null) {
                    mapper = new ObjectMapper();
                }
            }
        }
        return mapper;
    }

    public static <T> T fromNode(JsonNode node, Class<T> valueType) {
        try {
            return getMapper().treeToValue(node, valueType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> List<T> readList(JsonNode node, Class<T> valueType) {
        try {
            // Building the List<valueType> type lets Jackson bind each element to valueType
            // instead of to generic maps.
            CollectionType collectionType = getMapper().getTypeFactory().constructCollectionType(List.class, valueType);
            return getMapper().readValue(node.traverse(), collectionType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JsonNode parseTree(String jsonString) {
        try {
            return getMapper().readTree(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toJson(Object value) {
        try {
            return getMapper().writeValueAsString(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T fromJson(String jsonString, Class<T> valueType) {
        try {
            return getMapper().readValue(jsonString, valueType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
