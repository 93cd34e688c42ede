/*
 * Shows a mixed list of feed entities in a RecyclerView, with one view holder class for each view
 * type. getItemViewType turns each entity into a view type code, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder casts back to that holder. Most rows bind their
 * own entity, while header rows bind the page's parentEntity. Click handling is wired at bind
 * time. Article, video, album, trial and trial report rows go to ReadEntityAction, and channel,
 * feature topic and author rows go to ParentEntityOpenAction.
 */
package com.talnetra.app.meitian.android.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.viewholder.ShareImageViewHolder;
import com.talnetra.app.meitian.android.viewholder.LinkedImageHolder;
import com.talnetra.app.meitian.android.viewholder.OpenTrialHolder;
import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.viewholder.SearchAuthorHolder;
import com.talnetra.app.meitian.android.viewholder.SearchHistoryHolder;
import com.talnetra.app.meitian.android.viewholder.HotWordsViewHolder;
import com.talnetra.app.meitian.android.viewholder.HotWordTagListener;
import com.talnetra.app.meitian.android.viewholder.BannerViewHolder;
import com.talnetra.app.meitian.android.viewholder.ArticleImageViewHolder;
import com.talnetra.app.meitian.android.viewholder.VideoArticleViewHolder;
import com.talnetra.app.meitian.android.viewholder.VoteHolder;
import com.talnetra.app.meitian.android.viewholder.SummaryViewHolder;
import com.talnetra.app.meitian.android.viewholder.ArticleViewHolder;
import com.talnetra.app.meitian.android.viewholder.EntityViewHolder;
import com.talnetra.app.meitian.android.viewholder.AlbumHolder;
import com.talnetra.app.meitian.android.viewholder.ChannelHolder;
import com.talnetra.app.meitian.android.viewholder.ChannelHeaderHolder;
import com.talnetra.app.meitian.android.viewholder.AuthorBannerHolder;
import com.talnetra.app.meitian.android.viewholder.ClosedTrialHolder;
import com.talnetra.app.meitian.android.viewholder.AuthorFollowHolder;
import com.talnetra.app.meitian.android.viewholder.EntityFavoriteListener;
import com.talnetra.app.meitian.android.models.datamodels.Channel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.List;
import java.util.concurrent.TimeUnit;
import com.talnetra.app.meitian.android.models.datamodels.ChannelType;

/**
 * Helper classes in this package read the package-private fields activity, parentEntity and
 * refreshListener directly.
 */
public final class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final Activity activity;
    /**
     * The list is held by reference, not copied, and getItemCount and getEntity read it live.
     * Whoever changes the list must notify the adapter afterwards, as ListLoadCallback does.
     */
    private final List<Entity> entities;
    /**
     * Handed to the hot word, recent word and search history holders on every bind. A row bound
     * before setSearchHandler runs keeps the old value until it is bound again.
     */
    private HotWordTagListener searchHandler;
    /**
     * The entity whose page this list shows. The channel, feature topic and author header rows
     * bind it instead of their own row entity. ReadEntityAction reads a channel name from it, and
     * TOP_FOCUS_CONTAINER rows dereference it without a null check.
     */
    Entity parentEntity;
    /**
     * One instance is shared by every ChannelHolder. It toggles the entity in ChannelManager and
     * then redraws this whole adapter.
     */
    private EntityFavoriteListener channelListener = new FavoriteToggleListener(this);
    /**
     * RetryClickListener reads this at click time, so it can be set after rows exist. While it is
     * null, clicks on the refresh hint row do nothing.
     */
    RetryListener refreshListener;

    /**
     * No listener is set here. refreshListener and searchHandler stay null until their setters
     * run.
     */
    public HomeFeedAdapter(Activity activity, List<Entity> entities, Entity parentEntity) {
        this.activity = activity;
        this.entities = entities;
        this.parentEntity = parentEntity;
    }

    public void setRefreshListener(RetryListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setSearchHandler(HotWordTagListener handler) {
        this.searchHandler = handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each inflate passes parent with attachToRoot false. The row gets layout params from the
        // RecyclerView, and the RecyclerView adds the view itself.
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder mViewHolder = null;
        // Each code tested here pairs with the branch in onBindViewHolder that casts to the same
        // holder class. A new type needs both branches, or its cast fails or it is never bound.
        if (viewType == EntityType.ARTICLE.code) {
            mViewHolder = new EntityViewHolder(
                    mInflater.inflate(R.layout.article_item_in_list, parent, false)
            );
        } else if (viewType == EntityType.VIDEO.code) {
            mViewHolder = new VideoArticleViewHolder(
                    mInflater.inflate(R.layout.video_item_in_list, parent, false)
            );
        } else if (viewType == EntityType.ALBUM.code) {
            mViewHolder = new AlbumHolder(
                    mInflater.inflate(R.layout.album_item_in_list, parent, false)
            );
        } else if (viewType == EntityType.CHANNEL.code) {
            mViewHolder = new ChannelHolder(
                    mInflater.inflate(R.layout.channel_item_in_list, parent, false)
            );
            ((ChannelHolder) mViewHolder).setFavoriteListener(channelListener);
        } else if (viewType == EntityType.LOAD_MORE.code) {
            // Load-more, refresh hint, stream-end, feature-topic-all, tag and no-result rows get
            // holders that keep the adapter but have no bind branch. They show only their inflated
            // layout.
            mViewHolder = new LoadMoreHolder(this, mInflater.inflate(R.layout.load_more_item_in_list,
                    parent, false));
        } else if (viewType == EntityType.REFRESH_HINT.code) {
            mViewHolder = new RefreshHintHolder(this, mInflater.inflate(R.layout.refresh_hint_item_in_list, parent, false));
            // The click listener is attached once per holder and forwards to refreshListener
            // through RetryClickListener.
            mViewHolder.itemView.setOnClickListener(new RetryClickListener(this));
        } else if (viewType == EntityType.CHANNEL_HEADER.code) {
            mViewHolder = new ChannelHeaderHolder(mInflater.inflate(R.layout.channel_header_item_in_list,
                    parent, false));
        } else if (viewType == EntityType.IMAGE_CARD.code) {
            mViewHolder = new ShareImageViewHolder(mInflater.inflate(R.layout.imagecard_item_in_list,
                    parent, false));
        } else if (viewType == EntityType.FEATURE_TOPIC.code) {
            mViewHolder = new ArticleViewHolder(mInflater.inflate(R.layout.feature_topic_item_in_list,
                    parent, false));
        } else if (viewType == EntityType.FEATURE_TOPIC_HEADER.code) {
            mViewHolder = new SummaryViewHolder(mInflater.inflate(R.layout.feature_topic_header_item,
                    parent, false));
        } else if (viewType == EntityType.STREM_END.code) {
            mViewHolder = new StreamEndHolder(this, mInflater.inflate(R.layout.stream_end_all_item_in_list,
                    parent, false));
        } else if (viewType == EntityType.FEATURE_TPOIC_ALL.code) {
            mViewHolder = new FeatureTopicAllHolder(this, mInflater.inflate(R.layout.feature_topic_all_item_in_list,
                    parent, false));
            mViewHolder.itemView.setOnClickListener(new FeatureTopicAllClickListener(this));
        } else if (viewType == EntityType.VOTE.code) {
            mViewHolder = new VoteHolder(mInflater.inflate(R.layout.vote_item_in_list,
                    parent, false));
        } else if (viewType == EntityType.AUTHOR_HEADER.code) {
            mViewHolder = new AuthorBannerHolder(mInflater.inflate(R.layout.author_header_item_in_list,
                    parent, false));
        } else if (viewType == EntityType.LOCAL_SEARCH_AUTHOR_LIST.code) {
            mViewHolder = new SearchAuthorHolder(mInflater.inflate(R.layout.search_author_result, parent, false));
        } else if (viewType == EntityType.LOCAL_SEARCH_HOT_WORD.code) {
            // Hot word and recent word rows share this holder class and layout, and they are bound
            // the same way in onBindViewHolder.
            mViewHolder = new HotWordsViewHolder(mInflater.inflate(R.layout.search_hot_words, parent, false));
        } else if (viewType == EntityType.LOCAL_SEARCH_HISTORY.code) {
            mViewHolder = new SearchHistoryHolder(mInflater.inflate(R.layout.search_history_words, parent, false));
        } else if (viewType == EntityType.LOCAL_SEARCH_NO_RESULT.code) {
            mViewHolder = new NoSearchResultHolder(this, mInflater.inflate(R.layout.search_no_result, parent, false));
        } else if (viewType == EntityType.LOCAL_SEARCH_RECENT_WORD.code) {
            mViewHolder = new HotWordsViewHolder(mInflater.inflate(R.layout.search_hot_words, parent, false));
        } else if (viewType == EntityType.TOP_FOCUS_CONTAINER.code) {
            mViewHolder = new BannerViewHolder(mInflater.inflate(R.layout.top_focus_container_item, parent, false));
        } else if (viewType == EntityType.TRIAL.code) {
            mViewHolder = new OpenTrialHolder(mInflater.inflate(R.layout.open_trail_container_item, parent, false));
        } else if (viewType == EntityType.CLOSED_TRIAL.code) {
            mViewHolder = new ClosedTrialHolder(mInflater.inflate(R.layout.closed_trail_container_item, parent, false));
        } else if (viewType == EntityType.HISTORY_TAG.code) {
            mViewHolder = new HistoryTagHolder(this, mInflater.inflate(R.layout.history_tag_item, parent, false));
        } else if (viewType == EntityType.LOCAL_FEATURE_TRIAL_REPORT_TAG.code) {
            mViewHolder = new FeatureTrialReportTagHolder(this, mInflater.inflate(R.layout.feature_trial_report_tag_item, parent, false));
        } else if (viewType == EntityType.LOCAL_ALL_TRIAL_REPORT_TAG.code) {
            mViewHolder = new AllTrialReportTagHolder(this, mInflater.inflate(R.layout.all_trial_report_tag_item, parent, false));
        }
        else if (viewType == EntityType.TRIAL_REPORT.code) {
            mViewHolder = new ArticleImageViewHolder(
                    mInflater.inflate(R.layout.trial_report_item, parent, false));
        } else if (viewType == EntityType.AUTHOR.code) {
            mViewHolder = new AuthorFollowHolder(
                    mInflater.inflate(R.layout.follow_author_item, parent, false));
        }
        else if (viewType == EntityType.LINKED_IMAGE.code) {
            mViewHolder = new LinkedImageHolder(
                    mInflater.inflate(R.layout.linked_image_item_in_list, parent, false));
        }
        else {
            // This is the fallback for any code that has no branch above, including a code added
            // to EntityType but not handled here. onBindViewHolder then binds nothing for it.
            mViewHolder = new UnknownItemHolder(this, mInflater.inflate(R.layout.unknown_item_in_list,
                    parent, false));
        }
        return mViewHolder;
    }

    /**
     * Binds a row. The branch is chosen by the view type from getItemViewType(position), not by entity.type, so
     * a closed trial reaches the ClosedTrialHolder cast that matches the holder created for
     * CLOSED_TRIAL. Types with no branch here, such as LOAD_MORE or REFRESH_HINT, get no binding
     * at all.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the position. getItemViewType depends only on the
        // entity, so it matches the code used in onCreateViewHolder.
        int entityType = getItemViewType(position);
        final Entity entity = getEntity(position);
        if (entityType == EntityType.ARTICLE.code) {
            ((EntityViewHolder) holder).bind(entity);
        } else if (entityType == EntityType.VIDEO.code) {
            // A row at position 0 gets (0, 0, 0, 10dp) and any later row gets (0, 15dp, 0, 10dp).
            // Both branches must set padding because holders are recycled, and a holder that moves
            // away from the top would otherwise keep its zero top padding. setPadding also resets
            // left and right padding to 0.
            if (position == 0) {
                holder.itemView.setPadding(0, 0, 0, com.talnetra.app.meitian.android.util.CommonUtils.dpToPx(10));
            } else {
                holder.itemView.setPadding(0, com.talnetra.app.meitian.android.util.CommonUtils.dpToPx(15),
                        0, com.talnetra.app.meitian.android.util.CommonUtils.dpToPx(10));
            }
            ((VideoArticleViewHolder) holder).bindEntity(entity);
        } else if (entityType == EntityType.ALBUM.code) {
            // The same first-row padding rule is used for albums, image cards and feature topics.
            if (position == 0) {
                holder.itemView.setPadding(0, 0, 0, com.talnetra.app.meitian.android.util.CommonUtils.dpToPx(10));
            } else {
                holder.itemView.setPadding(0, com.talnetra.app.meitian.android.util.CommonUtils.dpToPx(15),
                        0, com.talnetra.app.meitian.android.util.CommonUtils.dpToPx(10));
            }
            ((AlbumHolder) holder).bind(entity);
        } else if (entityType == EntityType.CHANNEL.code) {
            ((ChannelHolder) holder).bind(entity);
        } else if (entityType == EntityType.CHANNEL_HEADER.code) {
            ((ChannelHeaderHolder) holder).bind(parentEntity);
        } else if (entityType == EntityType.IMAGE_CARD.code) {
            if (position == 0) {
                holder.itemView.setPadding(0, 0, 0, com.talnetra.app.meitian.android.util.CommonUtils.dpToPx(10));
            } else {
                holder.itemView.setPadding(0, com.talnetra.app.meitian.android.util.CommonUtils.dpToPx(15),
                        0, com.talnetra.app.meitian.android.util.CommonUtils.dpToPx(10));
            }
            ((ShareImageViewHolder) holder).bind(entity);
        } else if (entityType == EntityType.FEATURE_TOPIC.code) {
            if (position == 0) {
                holder.itemView.setPadding(0, 0, 0, com.talnetra.app.meitian.android.util.CommonUtils.dpToPx(10));
            } else {
                holder.itemView.setPadding(0, com.talnetra.app.meitian.android.util.CommonUtils.dpToPx(15),
                        0, com.talnetra.app.meitian.android.util.CommonUtils.dpToPx(10));
            }
            ((ArticleViewHolder) holder).bind(entity);
        } else if (entityType == EntityType.FEATURE_TOPIC_HEADER.code) {
            ((SummaryViewHolder) holder).bind(parentEntity);
        } else if (entityType == EntityType.VOTE.code) {
            ((VoteHolder) holder).bind(entity);
        } else if (entityType == EntityType.AUTHOR_HEADER.code) {
            ((AuthorBannerHolder) holder).bind(parentEntity);
        } else if (entityType == EntityType.LOCAL_SEARCH_AUTHOR_LIST.code) {
            ((SearchAuthorHolder) holder).bind(entity);
        } else if (entityType == EntityType.LOCAL_SEARCH_HOT_WORD.code) {
            ((HotWordsViewHolder) holder).bindEntity(entity);
            ((HotWordsViewHolder) holder).setListener(searchHandler);
        } else if (entityType == EntityType.LOCAL_SEARCH_HISTORY.code) {
            ((SearchHistoryHolder) holder).renderHistory();
            ((SearchHistoryHolder) holder).setListener(searchHandler);
        } else if (entityType == EntityType.LOCAL_SEARCH_RECENT_WORD.code) {
            ((HotWordsViewHolder) holder).bindEntity(entity);
            ((HotWordsViewHolder) holder).setListener(searchHandler);
        } else if (entityType == EntityType.TOP_FOCUS_CONTAINER.code) {
            // This row has no bind call. The load mode is set only when the page's parent is the
            // local trial channel, and otherwise the holder is left as created. parentEntity must
            // be non-null here, and so must its channel when it is a channel.
            if (parentEntity.type == EntityType.CHANNEL.code &&
                    parentEntity.channel.type == ChannelType.LOCAL_CHANNEL_TRIAL.intValue){
                ((BannerViewHolder) holder).setLoadMode(0);
            }
        } else if (entityType == EntityType.TRIAL.code) {
            ((OpenTrialHolder) holder).bind(entity);
        } else if (entityType == EntityType.CLOSED_TRIAL.code) {
            ((ClosedTrialHolder) holder).bind(entity);
        } else if (entityType == EntityType.TRIAL_REPORT.code) {
            ((ArticleImageViewHolder) holder).bindEntity(entity);
        } else if (entityType == EntityType.AUTHOR.code) {
            ((AuthorFollowHolder) holder).bind(entity);
        }
        else if (entityType == EntityType.LINKED_IMAGE.code) {
            ((LinkedImageHolder) holder).bind(entity);
        }

        // Clicks on the item open the entity's page
        if (entity.type == EntityType.ARTICLE.code || entity.type == EntityType.VIDEO.code
                || entity.type == EntityType.ALBUM.code || entity.type == EntityType.TRIAL.code
                || entity.type == EntityType.TRIAL_REPORT.code) {
            // The click target is chosen by entity.type, not by view type, so a closed-API trial
            // still opens through ReadEntityAction. throttleFirst on the main thread passes the
            // first click and drops later ones for 500 ms. For example, taps at 0, 200 and 600 ms
            // open at 0 and 600.
            com.jakewharton.rxbinding.view.RxView.clicks(holder.itemView)
                    .throttleFirst(500, TimeUnit.MILLISECONDS, rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ReadEntityAction(this, entity, holder));
        } else if (entity.type == EntityType.CHANNEL.code ||
                entity.type == EntityType.FEATURE_TOPIC.code || entity.type == EntityType.AUTHOR.code){
            // Channel, feature topic and author rows open the parent detail screen. Every other
            // type gets no click subscription from here.
            com.jakewharton.rxbinding.view.RxView.clicks(holder.itemView)
                    .throttleFirst(500, TimeUnit.MILLISECONDS, rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ParentEntityOpenAction(this, entity));
        }
    }

    @Override
    public int getItemCount() {
        // Every row, including load-more, hint and header rows, is an entry in entities, so the
        // count is simply the list size.
        return entities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A TRIAL entity whose fullTrial.isFromClosedapi is true becomes CLOSED_TRIAL, and one
        // where it is false stays TRIAL. Every other type returns entity.type unchanged. fullTrial
        // is dereferenced for every TRIAL entity, so it must be non-null.
        final Entity entity = getEntity(position);
        if (entity.type == EntityType.TRIAL.code && entity.fullTrial.isFromClosedapi) {
            return EntityType.CLOSED_TRIAL.code;
        } else {
            return entity.type;
        }
    }

    /**
     * List.get throws IndexOutOfBoundsException for a position outside 0 to size - 1.
     */
    public Entity getEntity(int position) {
        return entities.get(position);
    }

}
