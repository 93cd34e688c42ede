/*
 * Applies one page of author-search results to an AuthorSearchModel and notifies its listener. An
 * empty model cursor marks a first page: the results list is rebuilt with a leading history entry
 * that holds the current author. Later pages only append entities that are not already present.
 * Each successful run strips old load-more and stream-end markers, stores the new cursor and then
 * adds at most one marker.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.util.PresetEntities;
import com.talnetra.app.meitian.android.viewholders.EntityType;

import java.util.List;

class AuthorLoadCallback implements ListCallback<List<Entity>> {
    final AuthorSearchModel model;

    AuthorLoadCallback(AuthorSearchModel model) {
        this.model = model;
    }

    @Override
    public void onResult(boolean ok, String message, List<Entity> data, String nextCursor) {
        // Cleared first, so the flag is reset even when the result is ignored just below.
        this.model.loading = false;

        // ignore the result once the keyword has been cleared
        if(TextUtils.isEmpty(this.model.currentAuthor)) {
            return;
        }

        boolean showLoadMore = false;
        boolean modified = false;
        if(ok) {
            // An empty stored cursor means this answers a new search rather than a page request,
            // so the listener is told the list was modified.
            if(TextUtils.isEmpty(this.model.nextCursor)) {
                modified = true;
                if(data != null && !data.isEmpty()) {
                    showLoadMore = true;
                    // Only a first entry of the local author-list type survives the clear, and its
                    // id is set to the current author. Any other first entry is dropped with the
                    // rest.
                    if(!this.model.results.isEmpty()) {
                        Entity history = this.model.results.get(0);
                        this.model.results.clear();
                        if(history.type == EntityType.LOCAL_SEARCH_AUTHOR_LIST.code) {
                            if(!history.id.equals(this.model.currentAuthor)) {
                                history.id = this.model.currentAuthor;
                            }
                            this.model.results.add(history);
                        }
                    }

                    // Covers both a fresh list and a dropped first entry, so a non-empty first
                    // page always starts with exactly one history entry.
                    if(this.model.results.isEmpty()) {
                        Entity history = new Entity();
                        history.id = this.model.currentAuthor;
                        history.type = EntityType.LOCAL_SEARCH_AUTHOR_LIST.code;
                        this.model.results.add(history);
                    }

                    this.model.results.addAll(data);
                } else {
                    // A first page with no data shows the no-result and recent-word presets.
                    // showLoadMore stays false, so no trailing marker is added.
                    this.model.results.clear();
                    this.model.results.add(PresetEntities.localSearchNoResult);
                    this.model.results.add(PresetEntities.localSearchRecentWord);
                }
            } else {
                // append the entities that are not in the list yet
                if(data != null) {
                    for(Entity entity : data) {
                        // Duplicate detection relies on Entity.equals, which keeps overlapping
                        // pages from repeating entries.
                        if(!this.model.results.contains(entity)) {
                            this.model.results.add(entity);
                        }
                    }
                }

                showLoadMore = true;
            }

            // Stored before the marker step, which reads this value to choose between load-more
            // and stream-end.
            this.model.nextCursor = nextCursor;

            // remove all load-more and stream-end entities
            for(int i = 0; i < this.model.results.size();) {
                Entity entity = this.model.results.get(i);
                if(entity.equals(PresetEntities.loadMore) || entity.equals(PresetEntities.streamEnd)) {
                    this.model.results.remove(i);
                } else {
                    i++;
                }
            }

            // For example, a non-empty first page with cursor "c2" ends with loadMore. A later
            // page that returns an empty cursor ends with streamEnd.
            if(showLoadMore) {
                if(!TextUtils.isEmpty(this.model.nextCursor)) {
                    this.model.results.add(PresetEntities.loadMore);
                } else {
                    this.model.results.add(PresetEntities.streamEnd);
                }
            }

            if(this.model.listener != null) {
                this.model.listener.onResult(true, modified, message);
            }

        } else {
            if(this.model.listener != null) {
                this.model.listener.onResult(false, false, message);
            }
        }
    }
}
