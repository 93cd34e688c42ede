/*
 * Merges a fetch reply into its EntityFeed. On failure it only clears isLoading and passes the
 * error on; on success it refreshes or appends, stores the token and time, resets the footer
 * marker, saves and notifies the listener.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.util.PresetEntities;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.viewholders.EntityType;

import java.util.List;

class FeedCallback implements ListCallback<List<Entity>> {

    final EntityFeed feed;

    FeedCallback(EntityFeed feed) {
        this.feed = feed;
    }

    @Override
    public void onResult(boolean success, String errorMessage, List<Entity> result, String nextPageToken) {
        // Cleared before anything else so the chained loadMore below is not dropped by its
        // isLoading guard.
        feed.isLoading = false;

        if (!success) {
            if (feed.listener != null)
                feed.listener.onFeedUpdated(false, false, errorMessage);

            return;
        }

        boolean refreshed = false;
        String message = errorMessage;

        // No pending token means the reply is a first page. An empty result keeps the old list and
        // gives the no-article message; e.g. 12 items replace the list and give the has-article
        // message with 12.
        if (TextUtils.isEmpty(feed.state.next)) {
            refreshed = true;
            int refreshCount = 0;
            if (result != null && !result.isEmpty()) {
                feed.entities.clear();
                feed.entities.addAll(result);
                // 推荐频道添加占位
                feed.addRecommendationPlaceholder();

                refreshCount = result.size();
            }

            // 刷新提醒文字
            message = refreshCount == 0
                    ? MeiTianApplication.getInstance().getString(R.string.refresh_no_article)
                    : MeiTianApplication.getInstance().getString(R.string.refresh_has_article, refreshCount);
        } else {
            // Later pages are merged by Entity.equals, so items already in the list are not added
            // twice.
            for (Entity entity : result) {
                if (!feed.entities.contains(entity))
                    feed.entities.add(entity);
            }
        }

        // 设置next
        feed.state.next = nextPageToken;

        // 设置刷新时间
        feed.state.refreshTime = System.currentTimeMillis();

        // 如果没有内容但还有下一页,则自动加载更多
        if (feed.entities.isEmpty() && !TextUtils.isEmpty(feed.state.next)) {
            // The new token is already stored, so loadMore asks for the next page; returning here
            // skips save and the listener until that reply arrives.
            feed.loadMore();
            return;
        }

        // 设置加载更多以及底部占位
        for (int i = 0; i < feed.entities.size(); ) {
            Entity entity = feed.entities.get(i);
            if (entity.equals(PresetEntities.loadMore)
                    || entity.equals(PresetEntities.featureTopicAll)
                    || entity.equals(PresetEntities.streamEnd)) {
                feed.entities.remove(i);
            } else {
                // i advances only when nothing was removed, so the element that slides into slot i
                // is checked as well.
                i++;
            }
        }

        // A pending token gets the load-more footer; otherwise feature topics end with
        // featureTopicAll and every other feed with streamEnd.
        if (!TextUtils.isEmpty(feed.state.next)) {
            feed.entities.add(PresetEntities.loadMore);
        } else {
            if (feed.entity.type == EntityType.FEATURE_TOPIC.code) {
                feed.entities.add(PresetEntities.featureTopicAll);
            } else {
                feed.entities.add(PresetEntities.streamEnd);
            }
        }

        // 缓存数据
        feed.save();

        // 通知界面刷新
        if (feed.listener != null)
            feed.listener.onFeedUpdated(true, refreshed, message);
    }
}
