/*
 * Keeps up to 15 recent search keywords, newest first, in one shared list. The list is loaded from
 * SharedPreferences when the singleton is created and written back as a comma-joined string after
 * every change.
 */
package com.talnetra.app.meitian.android.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talnetra.app.meitian.android.application.MeiTianApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SearchHistoryModel {
    private static volatile SearchHistoryModel instance;
    private final List<String> history;

    private SearchHistoryModel() {
        this.history = new ArrayList<>();
        this.load();
    }

    public static SearchHistoryModel getInstance() {
        if (instance == null) {
            synchronized (SearchHistoryModel.class) {
                if (instance == null) {
                    instance = new SearchHistoryModel();
                }
            }
        }

        return instance;
    }

    public List<String> getHistory() {
        return this.history;
    }

    public void addQuery(String keyword) {
        // Removing first moves a repeated keyword to the front instead of storing it twice.
        this.history.remove(keyword);
        this.history.add(0, keyword);

        // Trims the oldest entries; for example, adding a 16th keyword drops the last one.
        while (this.history.size() > 15) {
            this.history.remove(this.history.size() - 1);
        }

        this.save();
    }

    public void clearHistory() {
        this.history.clear();
        this.save();
    }

    private void load() {
        this.history.clear();
        SharedPreferences settings = MeiTianApplication.getInstance().getSharedPreferences("search_history", Context.MODE_PRIVATE);
        String historyString = settings.getString("history", null);
        if (!TextUtils.isEmpty(historyString)) {
            // Each saved entry ends with a comma, and split drops trailing empty strings, so
            // "a,b," reads back as a and b. A keyword containing a comma comes back as separate
            // entries.
            String[] historyInArray = historyString.split(",");
            this.history.addAll(Arrays.asList(historyInArray));
        }
    }

    private void save() {
        SharedPreferences settings = MeiTianApplication.getInstance().getSharedPreferences("search_history", Context.MODE_PRIVATE);
        StringBuilder historyBuilder = new StringBuilder();
        Iterator iterator = this.history.iterator();

        while (iterator.hasNext()) {
            String hi = (String) iterator.next();
            historyBuilder.append(hi).append(",");
        }

        // apply commits asynchronously, so save returns before the value reaches disk.
        settings.edit().putString("history", historyBuilder.toString()).apply();
    }
}
