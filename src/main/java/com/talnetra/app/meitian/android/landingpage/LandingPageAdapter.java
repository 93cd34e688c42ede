/*
 * Feeds a landing page list for one trial report: four fixed rows (the report's web page, share
 * buttons, the trial card and a recommend row) come first, followed by a stream of further trial
 * reports. The constructor builds a stream model headed by a placeholder entity carrying the trial
 * id, then requests the full trial entity; when that arrives, the model is rebuilt around it,
 * refreshed, and the list redrawn. Stream pages come from the trial-report request keyed by
 * cursor, and each successful stream result redraws the whole list. The exposed decoration and
 * span lookup lay report rows out in pairs and all other rows full width.
 */
package com.talnetra.app.meitian.android.landingpage;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.FeedLoader;
import com.talnetra.app.meitian.android.models.StreamCallback;
import com.talnetra.app.meitian.android.models.StreamModel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.api.entity.SaleEntityRequest;
import com.talnetra.app.meitian.android.network.api.entity.TrialReportsRequest2;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.viewholders.ImageArticleViewHolder;
import com.talnetra.app.meitian.android.viewholders.ShareButtonsHolder;
import com.talnetra.app.meitian.android.viewholders.ShareTargetListener;
import com.talnetra.app.meitian.android.viewholders.TrialCardViewHolder;
import com.talnetra.app.meitian.android.viewholders.WebPageHolder;

import java.util.List;

public final class LandingPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Full trial entity fetched by loadTrial; it stays null until that request succeeds, and while
     * it is null the trial row is left unbound and the stream model uses a placeholder header.
     */
    Entity loadedEntity;

    /**
     * Handed to the share buttons row only when that row is created, so it must be set before the
     * row is inflated to take effect.
     */
    private ShareTargetListener shareData;

    final Activity activity;

    /**
     * 原始的Entity
     */
    private final Entity landingEntity;

    /**
     * Replaced, not updated, when the trial entity arrives; every position at 4 or above indexes
     * into its current items.
     */
    private StreamModel listModel;

    /**
     * Kept so destroyWebView can release the web view; it stays null until the article row has
     * been created.
     */
    private WebPageHolder webHolder;

    /**
     * 初始化Adapter
     */
    public LandingPageAdapter(Activity activity, Entity entity) {
        // landingEntity must be assigned before initListModel and loadTrial, since both read its
        // trial id.
        this.activity = activity;
        this.landingEntity = entity;
        initListModel();
        loadTrial();
    }

    public void setShareData(ShareTargetListener shareData) {
        this.shareData = shareData;
    }

    /**
     * Builds a new stream model whose header is the loaded trial entity if present, or else a bare
     * entity holding the trial id and the report type.
     */
    final void initListModel() {
        final Entity header;
        if (null == loadedEntity) {
            header = new Entity();
            header.id = landingEntity.trialReport.report.trialId;
            header.type = EntityType.TRIAL_REPORT.code;
        } else {
            header = loadedEntity;
        }

        listModel = new StreamModel(header, new FeedLoader() {
            @Override
            public void load(String trialId, int type, String cursor,
                             final ListCallback<List<Entity>> listener) {
                // Pages are fetched by cursor only; type is not passed on.
                TrialReportsRequest2.fetchTrialReports(trialId, cursor, listener);
            }
        });

        // Any successful stream result redraws the whole list, whatever its refreshed flag; a
        // failure leaves the list as it was.
        listModel.setListener(new StreamCallback() {
            @Override
            public void onResult(boolean isSuccess, boolean refreshed, String msg) {
                if (isSuccess) {
                    notifyDataSetChanged();
                }
            }
        });

        // The constructor's first call runs before the trial is loaded and does not refresh; the
        // stream is refreshed only once the real header is known.
        if (loadedEntity != null) {
            listModel.refresh();
        }
    }

    /**
     * Fetches the trial entity by the report's trial id; on success it stores it, rebuilds the
     * stream model around it and redraws so the trial row can bind. A failed request leaves the
     * placeholder model and an unbound trial row.
     */
    private void loadTrial() {
        SaleEntityRequest.fetchSaleEntity(landingEntity.trialReport.report.trialId, EntityType.TRIAL.code,
                new ObjectCallback<Entity>() {
                    @Override
                    public void onResult(boolean isSuccess, String errCause, Entity listData) {
                        if (isSuccess) {
                            loadedEntity = listData;
                            initListModel();
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView;
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(activity);

        if (viewType == EntityType.DETAIL_ARTICLE.code) {
            rootView = inflater.inflate(R.layout.webview_item, parent, false);
            // The article URL is loaded here at creation rather than on bind, and the holder is
            // kept for destroyWebView.
            webHolder = new WebPageHolder(rootView);
            webHolder.loadUrl(landingEntity.trialReport.report.url);
            viewHolder = webHolder;

        } else if (viewType == EntityType.LANDGING_SHARE.code) {
            rootView = inflater.inflate(R.layout.landing_share_item, parent, false);
            ShareButtonsHolder holder = new ShareButtonsHolder(rootView);
            viewHolder = holder;
            holder.setShareListener(shareData);

        } else if (viewType == EntityType.TRIAL.code) {
            rootView = inflater.inflate(R.layout.open_trail_container_item, parent, false);
            TrialCardViewHolder holder = new TrialCardViewHolder(rootView);
            viewHolder = holder;
            holder.itemView.setPadding(0, CommonUtils.dpToPx(10.0F), 0, CommonUtils.dpToPx(20.0F));

        } else if (viewType == EntityType.RECOMMEND.code) {
            rootView = inflater.inflate(R.layout.landing_recommend_item, parent, false);
            viewHolder = new RecyclerView.ViewHolder(rootView) {
            };
            rootView.setPadding(0, 0, 0, CommonUtils.dpToPx(10.0F));

        } else if (viewType == EntityType.TRIAL_REPORT.code) {
            rootView = inflater.inflate(R.layout.trial_report_item, parent, false);
            viewHolder = new ImageArticleViewHolder(rootView);
        } else if (viewType == EntityType.STREM_END.code) {
            rootView = inflater.inflate(R.layout.stream_end_all_item_in_list, parent, false);
            viewHolder = new RecyclerView.ViewHolder(rootView) {
            };
        } else if (viewType == EntityType.LOAD_MORE.code) {
            rootView = inflater.inflate(R.layout.load_more_item_in_list, parent, false);
            viewHolder = new RecyclerView.ViewHolder(rootView) {
            };
        } else {
            rootView = inflater.inflate(R.layout.unknown_item_in_list, parent, false);
            viewHolder = new RecyclerView.ViewHolder(rootView) {
            };
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        int rowType = getItemViewType(position);
        // Before loadedEntity exists, the trial row keeps its inflated layout as is.
        if (rowType == EntityType.TRIAL.code && (loadedEntity != null)) {
            TrialCardViewHolder holder = (TrialCardViewHolder) viewHolder;
            holder.bind(loadedEntity);
            // Adjusts the shared trial card for this page: it shows the submit hint, hides the
            // counts and the anchor, and applies the title color.
            holder.submitHint.setVisibility(View.VISIBLE);
            holder.trialNum.setVisibility(View.GONE);
            holder.applyNum.setVisibility(View.GONE);
            holder.title.setTextColor(CommonUtils.getColorById(R.color.title_color));
            viewHolder.itemView.findViewById(R.id.anchor).setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time, so it reflects any changes to
                    // the list since binding.
                    EntityActivity.start(activity, loadedEntity, "landing_report", viewHolder.getAdapterPosition());
                }
            });
        } else if (rowType == EntityType.TRIAL_REPORT.code) {
            // Position p maps to stream item p - 4; for example, position 6 is the third stream
            // item.
            final Entity entity = getEntityAt(position);
            ImageArticleViewHolder imageHolder = (ImageArticleViewHolder) viewHolder;
            imageHolder.bind(entity);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EntityActivity.start(activity, entity, "landing_report", viewHolder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Four fixed rows plus one per stream item; for example, 6 loaded reports give 10 rows.
        return 4 + listModel.getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return EntityType.DETAIL_ARTICLE.code;
        } else if (position == 1) {
            return EntityType.LANDGING_SHARE.code;
        } else if (position == 2) {
            return EntityType.TRIAL.code;
        } else if (position == 3) {
            return EntityType.RECOMMEND.code;
        } else {
            return listModel.getItems().get(position - 4).type;
        }
    }

    /**
     * Get list entity from position
     */
    public Entity getEntityAt(int position) {
        if (position < 4) {
            return null;
        } else {
            return listModel.getItems().get(position - 4);
        }
    }

    /**
     * reload the items in list view
     */
    public void reload() {
        // Asks the model to load further items rather than refresh; any successful result reaches
        // the stream listener and redraws the list.
        listModel.loadMore();
    }


    /**
     * 分栏视图
     */
    public RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int itemPosition = recyclerView.getChildLayoutPosition(view);
            if (getItemViewType(itemPosition) == EntityType.TRIAL_REPORT.code) {
                // Report rows alternate gutters by their offset from position 4: offset 0 gets 10
                // dp left and 5 dp right, and offset 1 gets 5 dp left and 10 dp right, so each
                // pair has 10 dp outer edges and a 10 dp gap between.
                boolean flag = (itemPosition - 4) % 2 == 0;
                if (flag) {
                    rect.set(CommonUtils.dpToPx(10.0F), 0, CommonUtils.dpToPx(5.0F), 0);
                } else {
                    rect.set(CommonUtils.dpToPx(5.0F), 0, CommonUtils.dpToPx(10.0F), 0);
                }
            } else {
                // Every other row gets no offset.
                rect.set(0, 0, 0, 0);
            }

        }
    };

    /**
     * 栏位的设置
     */
    public GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Reports take one span and every other row two, so in a two-span grid reports sit in
            // pairs while the rest run full width.
            if (getItemViewType(position) == EntityType.TRIAL_REPORT.code) {
                return 1;
            } else {
                return 2;
            }
        }
    };

    /**
     * Releases the article web view if its row was ever created; otherwise it does nothing.
     */
    public void destroyWebView() {
        if (webHolder != null) {
            webHolder.destroyWebView();
        }

    }
}
