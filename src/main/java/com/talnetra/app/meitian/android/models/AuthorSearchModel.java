/*
 * Holds the result list for a search by author and drives paged requests through
 * SearchEntityRequest. search() records the author, puts a header entry at the top right away and
 * requests the first page. loadMore() requests later pages with the stored cursor. Both pass the
 * same callback, which clears loading, fills results and updates nextCursor.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;
import com.talnetra.app.meitian.android.application.ThirdPartyConfig;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.network.api.entity.SearchEntityRequest;
import com.talnetra.app.meitian.android.utils.PresetEntities;
import com.talnetra.app.meitian.android.viewholders.EntityType;

import java.util.ArrayList;
import java.util.List;

public final class AuthorSearchModel
{

    String currentAuthor;
    String nextCursor;
    public boolean loading;
    AuthorSearchCallback listener;

    private ListCallback<List<Entity>> callback;
    final List<Entity> results;

    public AuthorSearchModel()
    {
    	callback = new AuthorSearchModel$1(this);
        results = new ArrayList<Entity>();
    }

    /**
     * Clearing the author makes any pending reply be ignored, and the hot-word and history presets
     * take the place of results.
     */
    public void reset()
    {
        currentAuthor = null;
        results.clear();
        results.add(PresetEntities.localSearchHotWord);
        results.add(PresetEntities.localSearchHistory);
    }

    public void setListener(AuthorSearchCallback authorsearchcallback)
    {
        listener = authorsearchcallback;
    }

    public List<Entity> getResults()
    {
        return results;
    }

    public boolean hasMore()
    {
        return !TextUtils.isEmpty(nextCursor);
    }

    public void search(final String author)
    {
        // Does nothing when the author is the current one, when the query is empty, or while a
        // request is running.
        if(!loading && !TextUtils.isEmpty(author) && !author.equals(currentAuthor))
        {
            currentAuthor = author;
            loading = true;
            nextCursor = null;
            SearchEntityRequest.searchEntities(author, nextCursor, callback);

            // Logs the query as a search event with the distribution channel as a custom
            // attribute.
            Answers.getInstance().logSearch(new SearchEvent().putQuery(author).putCustomAttribute("distribution_channel", ThirdPartyConfig.channel));
            Entity entity = new Entity();
            entity.id = author;
            entity.type = EntityType.LOCAL_SEARCH_AUTHOR_LIST.code;
            // Replaces an existing author header rather than stacking a second one.
            if(!results.isEmpty() && results.get(0).type == EntityType.LOCAL_SEARCH_AUTHOR_LIST.code)
                results.remove(0);
            results.add(0, entity);
        }
    }

    public void loadMore()
    {
        if(hasMore() && !TextUtils.isEmpty(currentAuthor) && !loading)
        {
            loading = true;
            SearchEntityRequest.searchEntities(currentAuthor, nextCursor, callback);
        }
    }


}
