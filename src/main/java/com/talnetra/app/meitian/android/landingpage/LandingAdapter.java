/*
 * Drives the list on a content landing page: a fixed run of rows chosen once from the entity's
 * type, followed, for articles and videos only, by a stream of comments loaded page by page. The
 * constructor builds the fixed rows first and then starts the stream, and every count, type and
 * entity lookup splits a position at types.size() into a fixed row or a stream index. Web and
 * album holders are kept in fields so the host can save the current image or release them later.
 * Most listeners given through the setters are read when holders are created, so they should be
 * set before the list first lays out.
 */
package com.talnetra.app.meitian.android.landingpage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.FeedLoader;
import com.talnetra.app.meitian.android.models.StreamCallback;
import com.talnetra.app.meitian.android.models.StreamModel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.comment.CommentListRequest;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.util.StatusBarUtils;
import com.talnetra.app.meitian.android.viewholders.ChannelsHolder;
import com.talnetra.app.meitian.android.viewholders.CommentViewHolder;
import com.talnetra.app.meitian.android.viewholders.CommentsHolder;
import com.talnetra.app.meitian.android.viewholders.CountdownListener;
import com.talnetra.app.meitian.android.viewholders.EntityListHolder;
import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.viewholders.ImageClickListener;
import com.talnetra.app.meitian.android.viewholders.ImagePagerViewHolder;
import com.talnetra.app.meitian.android.viewholders.PageChangeListener;
import com.talnetra.app.meitian.android.viewholders.PageEventListener;
import com.talnetra.app.meitian.android.viewholders.ReplyClickListener;
import com.talnetra.app.meitian.android.viewholders.SaleItemHolder;
import com.talnetra.app.meitian.android.viewholders.ShareButtonsHolder;
import com.talnetra.app.meitian.android.viewholders.ShareTargetListener;
import com.talnetra.app.meitian.android.viewholders.VideoEntityHolder;
import com.talnetra.app.meitian.android.viewholders.VoteViewHolder;
import com.talnetra.app.meitian.android.viewholders.WebPageHolder;

import java.util.ArrayList;
import java.util.List;

public final class LandingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final Entity entity;
    /**
     * Set by buildItemTypes: true only for article and video entities; when false, stream stays
     * null and no method below reads it.
     */
    private boolean streamEnabled;
    /**
     * Fixed rows in display order: row i sits at position i, and stream rows start at
     * types.size().
     */
    private final List<EntityType> types;

    private WebPageHolder webHolder;
    private PageEventListener webListener;
    private ShareTargetListener shareListener;
    /**
     * Most recently created album holder, used by saveCurrentAlbumImage and releaseHolders; null
     * until an album row is created.
     */
    private ImagePagerViewHolder albumHolder;
    private ImageClickListener albumListener;

    /**
     * Comment stream for article and video pages; null for every other entity type.
     */
    private StreamModel stream;
    private ReplyClickListener commentListener;
    private CountdownListener saleListener;
    /**
     * Read only inside the album page listener, so it can be set or replaced at any time; a null
     * value is checked for there.
     */
    SlidingMenu slidingMenu;

    /**
     * Read in onCreateViewHolder, so a listener set after the web row exists does not reach that
     * row.
     */
    public void setWebListener(PageEventListener listener) {
        this.webListener = listener;
    }

    /**
     * Read when the share row is created, so it must be set before that row is built.
     */
    public void setShareListener(ShareTargetListener listener) {
        this.shareListener = listener;
    }

    /**
     * Passed to the album holder at creation; setting it later does not reach an existing holder.
     */
    public void setAlbumListener(ImageClickListener listener) {
        this.albumListener = listener;
    }

    /**
     * Read on every bind of a comment row, so a change applies to rows bound afterwards.
     */
    public void setCommentListener(ReplyClickListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Attached to the sale row when it is created, not on bind.
     */
    public void setSaleListener(CountdownListener saleListener) {
        this.saleListener = saleListener;
    }

    public void setSlidingMenu(SlidingMenu slidingMenu) {
        this.slidingMenu = slidingMenu;
    }

    /**
     * buildItemTypes must run before loadStream because it sets streamEnabled, which loadStream
     * checks; swapped, no stream would ever load.
     */
    public LandingAdapter(final Activity activity, final Entity entity) {
        this.activity = activity;
        this.entity = entity;
        this.types = new ArrayList<>();

        buildItemTypes();
        loadStream();
    }

    private void loadStream() {
        if (streamEnabled) {
            // Adapts comment loading to the FeedLoader shape, passing id, type and cursor through
            // unchanged.
            FeedLoader feedLoader = new FeedLoader() {
                @Override
                public void load(String id, int type, String cursor, ListCallback<List<Entity>> callback) {
                    CommentListRequest.loadComments(id, type, cursor, callback);
                }
            };
            stream = new StreamModel(entity, feedLoader);
            // Only a successful page redraws the list; on failure the rows stay as they were and
            // the message is dropped.
            stream.setListener(new StreamCallback() {
                @Override
                public void onResult(boolean success, boolean refreshed, String message) {
                    if (success) {
                        notifyDataSetChanged();
                    }
                }
            });
            // Starts the first page; comment rows appear only once it succeeds.
            stream.refresh();
        }
    }

    /**
     * Row order follows the order of adds. An entity type other than article, video, sale or album
     * gets no rows and no stream, so the list is empty.
     */
    private void buildItemTypes() {
        types.clear();

        if (entity.type == EntityType.ARTICLE.code) {
            types.add(EntityType.DETAIL_ARTICLE);
            types.add(EntityType.LANDGING_SHARE);
            types.add(EntityType.RECOMMEND);
            types.add(EntityType.REC_CHANNEL);
            types.add(EntityType.VOTE_LIST);
            streamEnabled = true;

        } else if (entity.type == EntityType.VIDEO.code) {
            types.add(EntityType.DETAIL_VIDEO);
            types.add(EntityType.LANDGING_SHARE);
            types.add(EntityType.RECOMMEND);
            types.add(EntityType.REC_CHANNEL);
            types.add(EntityType.VOTE_LIST);
            streamEnabled = true;

        } else if (entity.type == EntityType.SALE.code) {
            // Sale pages show the sale row, votes, hot comments and then a web row with the sale's
            // page, with no comment stream.
            types.add(EntityType.SALE);
            types.add(EntityType.VOTE_LIST);
            types.add(EntityType.HOT_COMMENT);
            types.add(EntityType.DETAIL_ARTICLE);
            streamEnabled = false;

        } else if (entity.type == EntityType.ALBUM.code) {
            types.add(EntityType.ALBUM);
            streamEnabled = false;
        }
    }

    /**
     * Maps a view type to a layout and holder; any code without a branch, including the unknown
     * code from getItemViewType, gets a static placeholder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int type) {
        View view;
        RecyclerView.ViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from(activity);
        if (type == EntityType.DETAIL_ARTICLE.code) {
            view = inflater.inflate(R.layout.webview_item, parent, false);
            // webHolder keeps only the most recently created web row, for releaseHolders.
            webHolder = new WebPageHolder(view);
            webHolder.setListener(webListener);
            // Only article and sale entities list this row, so the else branch is the article
            // case.
            if (entity.type == EntityType.SALE.code) {
                webHolder.loadUrl(entity.fullSale.sale.url);
            } else {
                webHolder.loadUrl(entity.fullArticle.article.url);
            }
            holder = webHolder;

        } else if (type == EntityType.RECOMMEND.code) {
            view = inflater.inflate(R.layout.landing_recommend_item, parent, false);
            holder = new EntityListHolder(view);
        } else if (type == EntityType.REC_CHANNEL.code) {
            view = inflater.inflate(R.layout.landing_channel_item, parent, false);
            // The channel layout carries two tags; this row shows the top tag and hides the
            // recommend tag.
            view.findViewById(R.id.top_tag).setVisibility(View.VISIBLE);
            view.findViewById(R.id.recommend_tag).setVisibility(View.GONE);
            holder = new ChannelsHolder(view, true);
        } else if (type == EntityType.VOTE_LIST.code) {
            view = inflater.inflate(R.layout.landing_vote_list_item, parent, false);
            holder = new VoteViewHolder(view);

        } else if (type == EntityType.DETAIL_VIDEO.code) {
            view = inflater.inflate(R.layout.landing_video_item, parent, false);
            holder = new VideoEntityHolder(view);

        } else if (type == EntityType.COMMENT.code) {
            view = inflater.inflate(R.layout.comment_item_in_list, parent, false);
            holder = new CommentViewHolder(view);

        } else if (type == EntityType.SALE.code) {
            view = inflater.inflate(R.layout.sale_open_item_in_list, parent, false);
            // The sale row uses a 1.33 cover aspect and shows the divider and summary texts; its
            // countdown listener is attached here, so saleListener must already be set.
            holder = new SaleItemHolder(view);
            ((SaleItemHolder)holder).cover.setAspectRatio(1.33f);
            ((SaleItemHolder)holder).divider.setVisibility(View.VISIBLE);
            ((SaleItemHolder)holder).summaryPrefixText.setVisibility(View.VISIBLE);
            ((SaleItemHolder)holder).summaryText.setVisibility(View.VISIBLE);
            ((SaleItemHolder)holder).setListener(saleListener);

        } else if (type == EntityType.HOT_COMMENT.code) {
            view = inflater.inflate(R.layout.hot_comment_item, parent, false);
            holder = new CommentsHolder(view);

        } else if (type == EntityType.ALBUM.code) {
            view = inflater.inflate(R.layout.landing_album_item, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Sizes the album row to the screen height minus the status bar, e.g. a 1920 px screen
            // with a 72 px status bar gives a 1848 px row.
            params.height = CommonUtils.getScreenHeight() - StatusBarUtils.getStatusBarHeight();
            view.setLayoutParams(params);

            // Replaces any earlier album holder reference, so saveCurrentAlbumImage acts on the
            // newest one.
            albumHolder = new ImagePagerViewHolder(view, albumListener);
            // the sliding menu may only be swiped open while the first image is shown
            albumHolder.setPageListener(new PageChangeListener() {
                @Override
                public void onPageSelected(int index) {
                    if (index == 0) {
                        if (slidingMenu != null) {
                            slidingMenu.setSlidingEnabled(true);
                        }
                    } else {
                        if (slidingMenu != null) {
                            slidingMenu.setSlidingEnabled(false);
                        }
                    }
                }
            });
            holder = albumHolder;

        } else if (type == EntityType.LANDGING_SHARE.code) {
            view = inflater.inflate(R.layout.landing_share_item, parent, false);
            holder = new ShareButtonsHolder(view);
            ((ShareButtonsHolder)holder).setShareListener(shareListener);

        } else if (type == EntityType.STREM_END.code) {
            view = inflater.inflate(R.layout.stream_end_all_item_in_list, parent, false);
            // Stream-end, load-more and unknown rows are static layouts and are never bound.
            holder = new RecyclerView.ViewHolder(view) {
            };

        } else if (type == EntityType.LOAD_MORE.code) {
            view = inflater.inflate(R.layout.load_more_item_in_list, parent, false);
            holder = new RecyclerView.ViewHolder(view) {
            };

        } else {
            view = inflater.inflate(R.layout.unknown_item_in_list, parent, false);
            holder = new RecyclerView.ViewHolder(view) {
            };
        }

        return holder;
    }

    /**
     * Fixed rows bind the page's own entity, while comment rows bind their own stream entity; the
     * web and share rows are fully set up at creation and placeholder rows need nothing.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Entity item;
        int type = getItemViewType(position);
        if (type == EntityType.DETAIL_ARTICLE.code) {
            // do nothing

        } else if (type == EntityType.RECOMMEND.code) {
            ((EntityListHolder)holder).bind(entity);

        } else if (type == EntityType.REC_CHANNEL.code) {
            ((ChannelsHolder) holder).bind(entity);

        } else if (type == EntityType.VOTE_LIST.code) {
            ((VoteViewHolder) holder).bind(entity);

        } else if (type == EntityType.DETAIL_VIDEO.code) {
            ((VideoEntityHolder) holder).bind(entity);

        } else if (type == EntityType.COMMENT.code) {
            // getEntityAt turns the list position into a stream index by subtracting the fixed-row
            // count.
            item = getEntityAt(position);
            ((CommentViewHolder)holder).bind(item, commentListener);

        } else if (type == EntityType.SALE.code) {
            ((SaleItemHolder)holder).bind(entity);

        } else if (type == EntityType.HOT_COMMENT.code) {
            ((CommentsHolder)holder).bind(entity);

        } else if (type == EntityType.ALBUM.code) {
            ((ImagePagerViewHolder)holder).bind(entity);
        }
    }

    @Override
    public int getItemCount() {
        // Stream rows count only when the stream exists; e.g. an article with 5 fixed rows and 3
        // loaded comments gives 8.
        return streamEnabled? types.size() + stream.getItems().size() : types.size();
    }

    /**
     * Returns the first stream row when any stream items are loaded, else the last fixed row: 5
     * fixed rows with 3 comments give 5, with none give 4, and an entity with no rows gives -1.
     */
    public int getLastIndex() {
        return getItemCount() > types.size()? types.size() : (types.size() - 1);
    }

    /**
     * Fixed rows return their own code; stream rows return the loaded entity's type field, so the
     * stream's content decides which holder is built. With 5 fixed rows, position 6 reads stream
     * item 1, and anything past the stream end gets the unknown code.
     */
    @Override
    public int getItemViewType(int position) {
        // item types
        if (position < types.size()) {
            return types.get(position).code;

        } else {
            int streamPosition = position - types.size();
            if (streamPosition < stream.getItems().size()) {
                return stream.getItems().get(streamPosition).type;

            } else {
                return EntityType.UNKNOWN.code;
            }
        }
    }

    /**
     * Null for fixed rows and past the stream end; with 5 fixed rows, position 5 returns the first
     * stream entity.
     */
    public Entity getEntityAt(int position) {
        if (position < types.size()) {
            return null;

        } else {
            int streamPosition = position - types.size();
            if (streamPosition < stream.getItems().size()) {
                return stream.getItems().get(streamPosition);
            } else {
                return null;
            }
        }
    }

    /**
     * Asks for the next page through loadMore; does nothing on sale and album pages. Rows update
     * through the stream listener once the page succeeds.
     */
    public void refreshStream() {
        if (streamEnabled) {
            stream.loadMore();
        }
    }

    /**
     * Puts a new comment at the front of the stream, so it shows at position types.size(), just
     * below the fixed rows. Null or non-comment entities, and pages without a stream, are ignored.
     */
    public void addComment(Entity comment) {
        if (streamEnabled) {
            if (comment != null && comment.type == EntityType.COMMENT.code) {
                stream.getItems().add(0, comment);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The sale countdown runs only while its row is attached; onViewDetachedFromWindow stops it
     * again.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof SaleItemHolder) {
            ((SaleItemHolder)holder).startCountdown();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof SaleItemHolder) {
            ((SaleItemHolder)holder).stopCountdown();
        }
    }

    /**
     * Does nothing until an album row has been created.
     */
    public void saveCurrentAlbumImage() {
        if (albumHolder != null) {
            albumHolder.saveCurrentImage();
        }
    }

    /**
     * Each holder that was created receives the page entity first; the web holder gets bindEntity
     * before its WebView is destroyed. Holders never created are skipped.
     */
    public void releaseHolders() {
        if (webHolder != null) {
            webHolder.bindEntity(entity);
            webHolder.destroyWebView();
        }

        if (albumHolder != null) {
            albumHolder.trackEntity(entity);
        }
    }
}
