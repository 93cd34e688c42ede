/*
 * Applies a notifications reply to FeedSingleton the way FeedCallback does for EntityFeed, with
 * two differences: on a refresh it flags new items when the reply's first item differs from the
 * cached first item, and it never saves. No refresh time is kept.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.util.PresetEntities;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.List;

class FeedSingletonCallback implements ListCallback<List<Entity>> {

    final FeedSingleton feed;

    FeedSingletonCallback(FeedSingleton feed) {
        this.feed = feed;
    }

    @Override
    public void onResult(boolean success, String errorMessage, List<Entity> result, String nextPageToken) {
        feed.isLoading = false;

        if (!success) {
            if (feed.listener != null)
                feed.listener.onFeedUpdated(false, false, errorMessage);

            return;
        }

        boolean refreshed = false;
        String message = errorMessage;

        // An empty reply on a refresh keeps the old list and leaves hasNewItems as it was.
        if (TextUtils.isEmpty(feed.nextToken)) {
            refreshed = true;
            if (result != null && !result.isEmpty()) {
                // 检查是否有新内容
                if (!feed.entities.isEmpty()) {
                    Entity first = feed.entities.get(0);
                    Entity update = result.get(0);
                    // Only the head items are compared by equals; e.g. cached [a, b] and reply [c,
                    // a] set hasNewItems, while reply [a, c] does not. This callback only sets the
                    // flag, never clears it.
                    if (!first.equals(update)) {
                        feed.hasNewItems = true;
                    }
                }
                feed.entities.clear();
                feed.entities.addAll(result);
            }
        } else {
            for (Entity entity : result) {
                if (!feed.entities.contains(entity))
                    feed.entities.add(entity);
            }
        }

        // 设置next
        feed.nextToken = nextPageToken;

        // 如果没有内容但还有下一页,则自动加载更多
        if (feed.entities.isEmpty() && !TextUtils.isEmpty(feed.nextToken)) {
            // nextToken is stored and isLoading was cleared above, so this request goes through;
            // the listener waits for its reply.
            feed.loadMore();
            return;
        }

        // 设置加载更多以及底部占位 (不保存到本地)
        for (int i = 0; i < feed.entities.size(); ) {
            Entity entity = feed.entities.get(i);
            if (entity.equals(PresetEntities.loadMore)
                    || entity.equals(PresetEntities.streamEnd)) {
                feed.entities.remove(i);
            } else {
                i++;
            }
        }

        // Old loadMore and streamEnd markers were just removed, so exactly one footer marker ends
        // the list.
        if (!TextUtils.isEmpty(feed.nextToken)) {
            feed.entities.add(PresetEntities.loadMore);
        } else {
            feed.entities.add(PresetEntities.streamEnd);
        }

        // 通知界面刷新
        if (feed.listener != null)
            feed.listener.onFeedUpdated(true, refreshed, message);
    }
}
