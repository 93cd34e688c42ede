/*
 * Feeds a RecyclerView from a list of Entity records by turning each record's numeric type code
 * into a row layout and a matching view holder. getItemViewType reads the code, onCreateViewHolder
 * inflates the layout and builds the holder for it, and onBindViewHolder casts the holder back to
 * that same class and fills it, so the three must agree for every code. A separate page entity
 * passed to the constructor fills the header rows in place of their list item. Taps on content
 * rows raise the entity's read count if it is not yet recorded as read, rebind the whole list and
 * open a detail screen.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.RecyclerView;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.ReadRecordCache;
import com.talnetra.app.meitian.android.landingpage.EntityActivity;
import com.talnetra.app.meitian.android.landingpage.FeatureTopicAllActivity;
import com.talnetra.app.meitian.android.landingpage.ParentEntityDetailActivity;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.viewholder.AuthorFollowHolder;
import com.talnetra.app.meitian.android.viewholders.ArticleHolder;
import com.talnetra.app.meitian.android.viewholders.ArticleHolder2;
import com.talnetra.app.meitian.android.viewholders.ArticleViewHolder2;
import com.talnetra.app.meitian.android.viewholders.AuthorHolder;
import com.talnetra.app.meitian.android.viewholders.AuthorHolder2;
import com.talnetra.app.meitian.android.viewholders.BannerViewHolder;
import com.talnetra.app.meitian.android.viewholders.BookListener;
import com.talnetra.app.meitian.android.viewholders.BookableChannelViewHolder;
import com.talnetra.app.meitian.android.viewholders.ChannelInfoViewHolder;
import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.viewholders.HotWordHolder;
import com.talnetra.app.meitian.android.viewholders.ImageArticleViewHolder;
import com.talnetra.app.meitian.android.viewholders.SearchHistoryHolder;
import com.talnetra.app.meitian.android.viewholders.SearchWordListener;
import com.talnetra.app.meitian.android.viewholders.ShareViewHolder;
import com.talnetra.app.meitian.android.viewholders.SummaryViewHolder;
import com.talnetra.app.meitian.android.viewholders.TrialCardViewHolder;
import com.talnetra.app.meitian.android.viewholders.TrialViewHolder;
import com.talnetra.app.meitian.android.viewholders.VideoViewHolder;
import com.talnetra.app.meitian.android.viewholders.VoteViewHolder2;

import java.util.List;

public final class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used to start other screens from row taps: the all-feature-topics screen, the entity screen
     * and the parent detail screen.
     */
    final Activity activity;

    /**
     * Kept as the reference the caller passed, not a copy; item count and position lookups read it
     * directly, so a caller that edits the list must notify the adapter before the RecyclerView
     * reads it again.
     */
    private final List<Entity> entities;

    /**
     * Receives taps on the refresh-hint row; it may stay null, and then those taps do nothing.
     */
    RefreshListener refreshListener;

    /**
     * Handed to the hot-word, recent-word and search-history holders on every bind, even while it
     * is still null.
     */
    private SearchWordListener searchListener;

    /**
     * Entity of the page that owns the list; the channel, feature-topic and author header rows
     * bind this instead of their own list item, and article-like taps read a parent name from it.
     */
    Entity channelEntity;

    /**
     * Set by the all-trial-reports page (landingpage/LandingPageHolder), which lists through this adapter.
     */
    static boolean landingPageMode;

    /**
     * The flag is static, so one call sets the mode for every HomeAdapter instance at once rather
     * than for a single list.
     */
    public static void setLandingPageMode(boolean mode) {
        landingPageMode = mode;
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setSearchListener(SearchWordListener listener) {
        searchListener = listener;
    }

    /**
     * The third argument becomes channelEntity, which header rows and tap handlers read later.
     */
    public HomeAdapter(Activity activity, List<Entity> entities, Entity entity) {
        this.activity = activity;
        this.entities = entities;
        this.channelEntity = entity;
    }

    /**
     * One instance is shared by every channel row this adapter creates; each tap flips the
     * channel's membership in the ChannelManager singleton, so two taps restore the original
     * state.
     */
    private BookListener channelClickListener = new BookListener() {
        @Override
        public void onBook(Entity entity) {
            if (ChannelManager.getInstance().containsChannel(entity)) {
                ChannelManager.getInstance().removeChannel(entity);
            } else {
                ChannelManager.getInstance().addChannel(entity);
            }
            // Rebinds every row, not just the tapped one, so all rows are drawn again after the
            // membership change.
            HomeAdapter.this.notifyDataSetChanged();
        }
    };

    /**
     * Tests the code against each known type in turn; a code with no branch, such as a newly added
     * EntityType, falls through to the unknown-item layout with a plain holder. Views are inflated
     * with attachToRoot false because the RecyclerView attaches them itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (type == EntityType.ARTICLE.code) {
            return new ArticleHolder2(inflater.inflate(R.layout.article_item_in_list, parent, false));
        } else if (type == EntityType.VIDEO.code) {
            return new VideoViewHolder(inflater.inflate(R.layout.video_item_in_list, parent, false));
        } else if(type == EntityType.ALBUM.code) {
            return new ArticleHolder(inflater.inflate(R.layout.album_item_in_list, parent, false));
        } else if (type == EntityType.CHANNEL.code) {
            BookableChannelViewHolder viewHolder = new BookableChannelViewHolder(inflater.inflate(R.layout.channel_item_in_list, parent, false));
            viewHolder.setListener(channelClickListener);
            return viewHolder;
        } else if (type == EntityType.LOAD_MORE.code) {
            // Plain anonymous holder: the load-more row carries no data, and onBindViewHolder has
            // no branch for it.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.load_more_item_in_list, parent, false)) {};
        } else if (type == EntityType.REFRESH_HINT.code) {
            final RecyclerView.ViewHolder loadMoreViewHolder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.refresh_hint_item_in_list, parent, false)) {};
            // Set once at creation because the action does not depend on which item the row is
            // later bound to.
            loadMoreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
            return loadMoreViewHolder;
        } else if (type == EntityType.CHANNEL_HEADER.code) {
            return new ChannelInfoViewHolder(inflater.inflate(R.layout.channel_header_item_in_list, parent, false));
        } else if (type == EntityType.IMAGE_CARD.code) {
            return new ShareViewHolder((inflater.inflate(R.layout.imagecard_item_in_list, parent, false)));
        } else if (type == EntityType.FEATURE_TOPIC.code) {
            return new ArticleViewHolder2((inflater.inflate(R.layout.feature_topic_item_in_list, parent, false)));
        } else if (type == EntityType.FEATURE_TOPIC_HEADER.code) {
            return new SummaryViewHolder((inflater.inflate(R.layout.feature_topic_header_item, parent, false)));
        } else if (type == EntityType.STREM_END.code) {
            // Stream-end marker row, a static layout with nothing to bind.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.stream_end_all_item_in_list, parent, false)) {};
        } else if (type == EntityType.FEATURE_TPOIC_ALL.code) {
            RecyclerView.ViewHolder viewholder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.feature_topic_all_item_in_list, parent, false)) {};
            // Opens the all-feature-topics screen from the activity given to the constructor,
            // whatever item occupies the row.
            viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeatureTopicAllActivity.start(activity);
                }
            });
            return viewholder;
        } else if (type == EntityType.VOTE.code) {
            return new VoteViewHolder2(inflater.inflate(R.layout.vote_item_in_list, parent, false));
        } else if (type == EntityType.AUTHOR_HEADER.code) {
            return new AuthorHolder2(inflater.inflate(R.layout.author_header_item_in_list, parent, false));
        } else if (type == EntityType.LOCAL_SEARCH_AUTHOR_LIST.code) {
            return new AuthorHolder(inflater.inflate(R.layout.search_author_result, parent, false));
        } else if (type == EntityType.LOCAL_SEARCH_HOT_WORD.code) {
            return new HotWordHolder(inflater.inflate(R.layout.search_hot_words, parent, false));
        } else if (type == EntityType.LOCAL_SEARCH_HISTORY.code) {
            return new SearchHistoryHolder(inflater.inflate(R.layout.search_history_words, parent, false));
        } else if (type == EntityType.LOCAL_SEARCH_NO_RESULT.code) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.search_no_result, parent, false)) {};
        } else if (type == EntityType.LOCAL_SEARCH_RECENT_WORD.code) {
            // Recent words reuse the hot-word layout and holder; onBindViewHolder handles both
            // codes in the same way.
            return new HotWordHolder(inflater.inflate(R.layout.search_hot_words, parent, false));
        } else if (type == EntityType.TOP_FOCUS_CONTAINER.code) {
            return new BannerViewHolder(inflater.inflate(R.layout.top_focus_container_item, parent, false));
        } else if (type == EntityType.TRIAL.code) {
            return new TrialCardViewHolder(inflater.inflate(R.layout.open_trail_container_item, parent, false));
        } else if (type == EntityType.CLOSED_TRIAL.code) {
            // No entity carries this code itself here; getItemViewType returns it for trials whose
            // data came from the closed API.
            return new TrialViewHolder(inflater.inflate(R.layout.closed_trail_container_item, parent, false));
        } else if (type == EntityType.HISTORY_TAG.code) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.history_tag_item, parent, false)) {};
        } else if (type == EntityType.LOCAL_FEATURE_TRIAL_REPORT_TAG.code) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.feature_trial_report_tag_item, parent, false)) {};
        } else if (type == EntityType.LOCAL_ALL_TRIAL_REPORT_TAG.code) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.all_trial_report_tag_item, parent, false)) {};
        } else if (type == EntityType.TRIAL_REPORT.code) {
            return new ImageArticleViewHolder(inflater.inflate(R.layout.trial_report_item, parent, false));
        } else if (type == EntityType.AUTHOR.code) {
            return new AuthorFollowHolder(inflater.inflate(R.layout.follow_author_item, parent, false));
        } else return new RecyclerView.ViewHolder(inflater.inflate(R.layout.unknown_item_in_list, parent, false)) {};
    }

    /**
     * Recomputes the view type so each cast matches the holder class built in onCreateViewHolder;
     * a mismatch would throw ClassCastException. Types with no branch below, such as load-more,
     * refresh hint, stream end, tags and no-result, are static layouts and only reach the tap
     * step.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        final Entity entity = getEntity(position);
        if (viewType == EntityType.ARTICLE.code) {
            ((ArticleHolder2) holder).bind(entity);
        } else if (viewType == EntityType.VIDEO.code) {
            // The first row gets no top gap, and every other row gets 15dp on top; both get 10dp
            // below. Padding is set on every bind because holders are recycled: a holder first
            // bound at position 0 and reused at position 7 would otherwise keep its zero top
            // padding.
            if (position == 0) {
                holder.itemView.setPadding(0, 0, 0, CommonUtils.dpToPx(10f));
            } else {
                holder.itemView.setPadding(0, CommonUtils.dpToPx(15f), 0, CommonUtils.dpToPx(10f));
            }
            ((VideoViewHolder) holder).bind(entity);
        } else if (viewType == EntityType.ALBUM.code) {
            if (position == 0) {
                holder.itemView.setPadding(0, 0, 0, CommonUtils.dpToPx(10f));
            } else {
                holder.itemView.setPadding(0, CommonUtils.dpToPx(15f), 0, CommonUtils.dpToPx(10f));
            }
            ((ArticleHolder) holder).bind(entity);
        } else if (viewType == EntityType.CHANNEL.code) {
            ((BookableChannelViewHolder) holder).bind(entity);
        } else if (viewType == EntityType.CHANNEL_HEADER.code) {
            ((ChannelInfoViewHolder) holder).bind(channelEntity);
        } else if (viewType == EntityType.IMAGE_CARD.code) {
            if (position == 0) {
                holder.itemView.setPadding(0, 0, 0, CommonUtils.dpToPx(10f));
            } else {
                holder.itemView.setPadding(0, CommonUtils.dpToPx(15f), 0, CommonUtils.dpToPx(10f));
            }
            ((ShareViewHolder) holder).bind(entity);
        } else if (viewType == EntityType.FEATURE_TOPIC.code) {
            if (position == 0) {
                holder.itemView.setPadding(0, 0, 0, CommonUtils.dpToPx(10f));
            } else {
                holder.itemView.setPadding(0, CommonUtils.dpToPx(15f), 0, CommonUtils.dpToPx(10f));
            }
            ((ArticleViewHolder2) holder).bind(entity);
        } else if (viewType == EntityType.FEATURE_TOPIC_HEADER.code) {
            ((SummaryViewHolder) holder).bind(channelEntity);
        } else if (viewType == EntityType.VOTE.code) {
            ((VoteViewHolder2) holder).bind(entity);
        } else if (viewType == EntityType.AUTHOR_HEADER.code) {
            ((AuthorHolder2) holder).bind(channelEntity);
        } else if (viewType == EntityType.LOCAL_SEARCH_AUTHOR_LIST.code) {
            ((AuthorHolder) holder).bind(entity);
        } else if (viewType == EntityType.LOCAL_SEARCH_HOT_WORD.code) {
            ((HotWordHolder) holder).bind(entity);
            ((HotWordHolder) holder).setListener(searchListener);
        } else if (viewType == EntityType.LOCAL_SEARCH_HISTORY.code) {
            ((SearchHistoryHolder) holder).refresh();
            ((SearchHistoryHolder) holder).setListener(searchListener);
        } else if (viewType == EntityType.LOCAL_SEARCH_RECENT_WORD.code) {
            ((HotWordHolder) holder).bind(entity);
            ((HotWordHolder) holder).setListener(searchListener);
        } else if (viewType == EntityType.TOP_FOCUS_CONTAINER.code) {
            ((BannerViewHolder) holder).refresh();
        } else if (viewType == EntityType.TRIAL.code) {
            ((TrialCardViewHolder) holder).bind(entity);
        } else if (viewType == EntityType.CLOSED_TRIAL.code) {
            ((TrialViewHolder) holder).bind(entity);
        } else if (viewType == EntityType.TRIAL_REPORT.code) {
            ((ImageArticleViewHolder) holder).bind(entity);
        } else if (viewType == EntityType.AUTHOR.code) {
            ((AuthorFollowHolder) holder).bind(entity);
        }
        // Keys on the entity's own type, not the view type, so a trial drawn with the closed-trial
        // layout still gets this tap. A new listener is set on each bind so that it captures this
        // bind's entity and holder, replacing the one left from the holder's previous item;
        // entities of other types get no listener here.
        if (entity.type == EntityType.ARTICLE.code || entity.type == EntityType.VIDEO.code || entity.type == EntityType.ALBUM.code || entity.type == EntityType.TRIAL.code || entity.type == EntityType.TRIAL_REPORT.code) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays empty unless the page entity is a channel; with a channel page it carries
                // that channel's English name to the entity screen.
                String parentEnglishName = "";
                if (channelEntity.type == EntityType.CHANNEL.code) {
                    parentEnglishName = channelEntity.channel.englishName;
                }

                // Counts a view only when the cache does not report the entity as read: with stats
                // missing it creates Stats with readNum 1, and with readNum 41 it becomes 42.
                // Nothing in this adapter records the read, so repeat taps bump the count again
                // until the cache reports it.
                if (!ReadRecordCache.getInstance().isRead(entity)) {
                    if (entity.stats == null) {
                        entity.stats = new Stats();
                        entity.stats.readNum = 1;
                    } else {
                        entity.stats.readNum = entity.stats.readNum + 1;
                    }

                    // Rebinds the whole list so the row shows the new count before the next screen
                    // opens.
                    HomeAdapter.this.notifyDataSetChanged();
                }
                // Takes the position at tap time instead of the one captured at bind time, since
                // items may have moved since; RecyclerView returns NO_POSITION (-1) while the row
                // is being removed.
                EntityActivity.start(activity, entity, parentEnglishName, holder.getAdapterPosition());
            }
        });
        } else if (entity.type == EntityType.CHANNEL.code || entity.type == EntityType.FEATURE_TOPIC.code || entity.type == EntityType.AUTHOR.code){
            // Channels, feature topics and authors open the parent detail screen instead, with the same
            // read-count bump.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same read-count rule as for articles: a new Stats with readNum 1, or the
                // existing count plus one.
                if (!ReadRecordCache.getInstance().isRead(entity)) {
                    if (entity.stats == null) {
                        entity.stats = new Stats();
                        entity.stats.readNum = 1;
                    } else {
                        entity.stats.readNum = entity.stats.readNum + 1;
                    }

                    HomeAdapter.this.notifyDataSetChanged();
                }

                // Unlike the article path, no parent name or list position is passed to the detail
                // screen.
                ParentEntityDetailActivity.launch(activity, entity);
            }
        });
        }
    }

    /**
     * Equal to the list size, since header and tag rows are entities in the list itself rather
     * than extra rows added here.
     */
    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * Returns the entity's own code except for trials from the closed API, which map to
     * CLOSED_TRIAL so that onCreateViewHolder builds a TrialViewHolder for them instead of a
     * TrialCardViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        Entity entity = getEntity(position);
        // trials coming from the closed api get their own view type
        if (entity.type == EntityType.TRIAL.code && entity.fullTrial.isFromClosedapi) {
            return EntityType.CLOSED_TRIAL.code;
        } else return entity.type;
    }

    /**
     * Reads the list directly; a position outside 0 to size minus 1 throws
     * IndexOutOfBoundsException, both here and in the view-type and bind steps that call it.
     */
    public Entity getEntity(int position) {
        return entities.get(position);
    }
}
