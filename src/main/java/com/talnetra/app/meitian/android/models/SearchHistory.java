/*
 * Keeps recent search terms, newest first, in one process-wide list that is saved to
 * SharedPreferences after every change and read back when the singleton is created. The list is
 * stored as a single comma-joined string under the key "history".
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

/**
 * @see  搜索历史
 *
 */
public class SearchHistory
{

    //搜索历史
    private final List<String> history;
    //单例
    private static volatile SearchHistory instance;

    public static SearchHistory getInstance()
    {
        if(instance == null)
        {
            synchronized(SearchHistory.class)
            {
                if(instance == null)
                    instance = new SearchHistory();
            }
        }
        return instance;
    }

    private SearchHistory()
    {
        history = new ArrayList<String>();
        load();
    }

    public List<String> getHistory()
    {
        return history;
    }

    public void addHistory(String s)
    {
        // Removing the term first moves a repeated term to the top instead of listing it twice;
        // the list is then cut down to the 15 newest terms.
        history.remove(s);
        history.add(0, s);
        for(; history.size() > 15; history.remove(history.size() - 1));
        save();
    }

    public void clearHistory()
    {
        history.clear();
        save();
    }

    private void load()
    {
        history.clear();
        SharedPreferences sharedpreferences= MeiTianApplication.getInstance().getSharedPreferences("search_history", Context.MODE_PRIVATE);

        final String historyStr = sharedpreferences.getString("history", null);
        if( !TextUtils.isEmpty(historyStr))
        {
            // Each term was saved with a trailing comma, as in "a,b,". split drops the trailing
            // empty piece and yields [a, b].
            final String[] arr = historyStr.split(",");
            history.addAll(Arrays.asList(arr));
        }
    }

    private void save()
    {
        SharedPreferences.Editor editor = MeiTianApplication.getInstance().getSharedPreferences("search_history", Context.MODE_PRIVATE).edit();
        StringBuilder builder = new StringBuilder();
        String s;
        for(Iterator iterator = history.iterator(); iterator.hasNext(); builder.append(s).append(","))
            s = (String)iterator.next();

        // apply() writes asynchronously, so the stored string can lag briefly behind the list.
        editor.putString("history", builder.toString()).apply();
    }

}
