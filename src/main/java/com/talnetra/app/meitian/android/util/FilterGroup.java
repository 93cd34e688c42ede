/*
 * Reads filter presets from the asset filters/filters.json into FilterGroup objects and turns
 * their items into GPUImage filters. The list is loaded once into groups when the class is first
 * initialized, and it reaches the asset manager through MeiTianApplication.getInstance(). If that
 * fails, the failure is caught and groups stays empty for the life of the process. loadGroups
 * rewrites each item's content into an asset path, createFilter later hands that path to
 * CommonUtils.loadAssetBitmap, and createFilterChain combines a group's items into one filter.
 * Read and parse failures are printed and yield an empty list.
 */
package com.talnetra.app.meitian.android.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talnetra.app.meitian.android.application.MeiTianApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterGroup {
    /**
     * This is either an ArrayList or the immutable Collections.emptyList(), so callers should
     * treat it as read-only.
     */
    public static final List<FilterGroup> groups;

    static {
        groups = loadGroups();
    }

    /**
     * Asset path of the group's preview image, in the same "filters/<name>.png" form as item
     * content.
     */
    public final String sample;
    public final String name;
    /**
     * Holds only items whose type and content were both non-empty in the JSON, and may be empty.
     */
    public final List<FilterItem> filters;

    public FilterGroup(String name, String sample, List<FilterItem> filters) {
        this.name = name;
        this.filters = filters;
        this.sample = sample;
    }

    /**
     * Null or empty input returns null. A single item returns its own filter, which may be null.
     * With more items, each non-null filter is added to a group in list order, so the group can end up
     * holding none.
     */
    public static GPUImageFilter createFilterChain(List<FilterItem> filters) {
        GPUImageFilter ret = null;
        if (filters != null && !filters.isEmpty()) {
            if (filters.size() == 1) {
                ret = createFilter(filters.get(0));
            } else {
                final GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                for (FilterItem item : filters) {
                    GPUImageFilter filter = createFilter(item);
                    if (filter != null) {
                        filterGroup.addFilter(filter);
                    }
                }
                ret = filterGroup;
            }
        }
        return ret;
    }

    /**
     * Returns null for a null item, for any type other than "lookup" or "overlay", or when the
     * bitmap at item.content cannot be loaded. Each call loads its own bitmap and builds a new
     * filter object.
     */
    public static GPUImageFilter createFilter(FilterItem item) {
        GPUImageFilter ret = null;
        if (item != null) {
            if ("lookup".equals(item.type)) {
                Bitmap bitmap = CommonUtils.loadAssetBitmap(item.content);
                if (bitmap != null) {
                    GPUImageLookupFilter filterItem = new GPUImageLookupFilter();
                    filterItem.setBitmap(bitmap);
                    ret = filterItem;
                }
            } else if ("overlay".equals(item.type)) {
                Bitmap bitmap = CommonUtils.loadAssetBitmap(item.content);
                if (bitmap != null) {
                    GPUImageOverlayBlendFilter imageOverlayFilter = new GPUImageOverlayBlendFilter();
                    imageOverlayFilter.setBitmap(bitmap);
                    ret = imageOverlayFilter;
                }
            }
        }
        return ret;
    }

    public static final List<FilterGroup> loadGroups() {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            // Any failure while opening or reading, including a missing asset, is caught below and
            // leaves the builder empty or partial.
            InputStream inputStream = MeiTianApplication.getInstance().getAssets().open("filters/filters.json");
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String value;
            while ((value = bufferedReader.readLine()) != null) {
                // readLine drops line breaks, so lines are joined with nothing between them; JSON
                // allows this between tokens.
                stringBuilder.append(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String strContent = stringBuilder.toString();
        List<FilterGroup> result = null;
        // When a failed read leaves the content empty, this returns an empty list instead of
        // reaching the JSON parser.
        if (TextUtils.isEmpty(strContent)) {
            result = Collections.emptyList();
        } else {
            JSONArray arrGroups = null;
            try {
                JSONObject jsonObject = new JSONObject(strContent);
                // The groups must sit in a top-level "result" array. A missing key or malformed
                // text leaves arrGroups null, which falls through to the empty list below.
                arrGroups = jsonObject.getJSONArray("result");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (arrGroups != null && arrGroups.length() >= 1) {
                result = new ArrayList<FilterGroup>();
                for (int i = 0; i < arrGroups.length(); i++) {
                    JSONObject group = arrGroups.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, because optJSONObject returns
                    // null for them.
                    if (group != null) {
                        String name = group.optString("name");

                        JSONArray arrFilterGroup = group.optJSONArray("filters");
                        List<FilterItem> filterGroup = new ArrayList<FilterItem>();
                        if (arrFilterGroup != null && arrFilterGroup.length() > 0) {
                            for (int j = 0; j < arrFilterGroup.length(); j++) {
                                JSONObject filterItem = arrFilterGroup.optJSONObject(j);
                                if (filterItem != null) {
                                    String type = filterItem.optString("type");
                                    String fileName = filterItem.optString("content");
                                    if (!TextUtils.isEmpty(fileName)) {
                                        // For example, content "warm" becomes "filters/warm.png".
                                        // Empty content is left as is, so the check below drops
                                        // that item.
                                        fileName = "filters/" + fileName + ".png";
                                    }
                                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(fileName)) {
                                        FilterItem filter = new FilterItem(type, fileName);
                                        filterGroup.add(filter);
                                    }
                                }
                            }
                        }
                        // Unlike content, the sample path is built without first checking that the
                        // key is present.
                        String sample = "filters/" + group.optString("sample") + ".png";
                        // A group with no name is dropped after its items were parsed. Groups with
                        // duplicate names are kept as separate entries.
                        if (!TextUtils.isEmpty(name)) {
                            FilterGroup filterGroup1 = new FilterGroup(name, sample, filterGroup);
                            result.add(filterGroup1);
                        }
                    }
                }
            } else {
                result = Collections.emptyList();
            }
        }
        return result;
    }
}
