/*
 * Keeps one process-wide, disk-backed list of notification entities and pages it from the server.
 * refresh and loadMore send fetchNotifications with the stored cursor, and the loading flag lets
 * only one request run at a time. The shared callback merges each page into entities, keeps a
 * single trailing loadMore or streamEnd marker, and then tells the registered listener. The list
 * is read from the internal cache dir on construction and written back by save or reset.
 * topChanged records that a refresh brought a different first item, and it stays set until reset.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.account.NotificationsRequest;
import com.talnetra.app.meitian.android.util.JsonFiles;
import com.talnetra.app.meitian.android.utils.PresetEntities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class EntityRepository {

    /**
     * volatile so the double-checked lock in getInstance sees a fully built instance.
     */
    private static volatile EntityRepository instance;

    private final Entity identity = PresetEntities.systemNotification;
    private ListCallback<List<Entity>> callback = new ListCallback<List<Entity>>() {

        @Override
        public void onResult(boolean status, String msg, List<Entity> data,
                             String cursor) {
            EntityRepository.this.loading = false;
            if (status) {
                boolean isRefresh = false;
                // The field cursor still holds the cursor the request was sent with, which refresh
                // sets to null. The next-page cursor arrives as the parameter and is stored only
                // after the merge.
                if (TextUtils.isEmpty(EntityRepository.this.cursor)) {
                    // is refresh
                    if (data == null || data.isEmpty()) {
                        // An empty first page leaves the stored list as it is.
                        isRefresh = true;
                    } else {
                        isRefresh = true;
                        if (!EntityRepository.this.entities.isEmpty()
                                && !EntityRepository.this.entities.get(0).equals(data.get(0))) {
                            // Example: stored [a, b], and the refresh returns [c, a]; a differs
                            // from c, so topChanged becomes true.
                            topChanged = true;
                        }
                        EntityRepository.this.entities.clear();
                        EntityRepository.this.entities.addAll(data);
                    }
                } else {
                    // A later page appends only entities not already held, so overlapping pages
                    // add no duplicates.
                    for (Entity entity : data) {
                        if (!EntityRepository.this.entities.contains(entity)) {
                            EntityRepository.this.entities.add(entity);
                        }
                    }
                }
                EntityRepository.this.cursor = cursor;
                if (EntityRepository.this.entities.isEmpty()
                        && !TextUtils.isEmpty(EntityRepository.this.cursor)) {
                    // A page that leaves the list empty while more remain fetches the next page at
                    // once. loading was cleared above, so loadMore is allowed, and the listener
                    // hears nothing until the list is non-empty or the end is reached.
                    loadMore();
                } else {
                    // Strips every marker, wherever merging left it, then appends one at the end.
                    // Example: [a, b, loadMore] plus page [c] with no next cursor becomes [a, b,
                    // loadMore, c], then [a, b, c, streamEnd].
                    for (int i = 0; i < EntityRepository.this.entities.size(); ) {
                        final Entity entity = EntityRepository.this.entities.get(i);
                        if (entity.equals(PresetEntities.loadMore)
                                || entity.equals(PresetEntities.streamEnd)) {
                            EntityRepository.this.entities.remove(i);
                        } else {
                            i++;
                        }
                    }
                    if (!TextUtils.isEmpty(EntityRepository.this.cursor)) {
                        EntityRepository.this.entities.add(PresetEntities.loadMore);
                    } else {
                        EntityRepository.this.entities.add(PresetEntities.streamEnd);
                    }
                    if (listener != null) {
                        listener.onResult(true, isRefresh, msg);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onResult(false, false, msg);
                }
            }
        }

    };

    boolean topChanged;
    EntityListListener listener;
    final List<Entity> entities;
    String cursor;
    public boolean loading;

    private EntityRepository() {
        entities = loadEntities();
    }

    public static EntityRepository getInstance() {
        if (instance == null) {
            synchronized (EntityRepository.class) {
                if (instance == null) {
                    instance = new EntityRepository();
                }
            }
        }
        return instance;
    }

    public void setListener(EntityListListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live field, so callers see every later merge.
     */
    public List<Entity> getEntities() {
        return entities;
    }

    private String getStoragePath() {
        return CacheDirs.getInstance().getInternalCacheDir() + File.separator + identity.getIdentifier();
    }

    private List<Entity> loadEntities() {
        final List<Entity> saved = JsonFiles.readList(getStoragePath(), Entity.class);
        if (saved == null) {
            return new ArrayList<>();
        }
        return saved;
    }

    public void save() {
        // An empty list is never written, so it does not overwrite an earlier saved file.
        if (entities != null && !entities.isEmpty()) {
            JsonFiles.saveObject(entities, getStoragePath());
        }
    }

    public boolean hasCursor() {
        return !TextUtils.isEmpty(cursor);
    }

    public void refresh() {
        // A refresh asked for while any request is in flight is dropped, not queued.
        if (!loading) {
            loading = true;
            // Clearing the cursor first makes the callback treat the response as a refresh and
            // replace the list.
            cursor = null;
            NotificationsRequest.fetchNotifications(cursor, callback);
        }
    }

    public void loadMore() {
        if (hasCursor() && !loading) {
            loading = true;
            NotificationsRequest.fetchNotifications(cursor, callback);
        }
    }

    public boolean isTopChanged() {
        return topChanged;
    }

    public void reset() {
        topChanged = false;
        save();
    }

}
