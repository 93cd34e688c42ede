/*
 * Drives the list on a trial landing page: three fixed rows (trial info, applicant avatars, tab
 * bar) followed by content for the selected tab. The detail tab adds a single web row, while the
 * report and apply tabs list entities from two streams, both started in the constructor. Tab
 * clicks change the shared tab field and redraw everything, and getItemCount, getItemViewType and
 * getEntityAt all read that field to decide what positions 3 and up mean. The two grid helpers
 * make reports sit two to a row in a two-span grid while other rows span the full width.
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
import com.talnetra.app.meitian.android.network.api.entity.TrialApplicationsRequest;
import com.talnetra.app.meitian.android.network.api.entity.TrialReportsRequest2;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.viewholders.DetailTabsHolder;
import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.viewholders.ImageArticleViewHolder;
import com.talnetra.app.meitian.android.viewholders.TrialApplicationViewHolder;
import com.talnetra.app.meitian.android.viewholders.TrialEntityHolder;
import com.talnetra.app.meitian.android.viewholders.UserAvatarListHolder;
import com.talnetra.app.meitian.android.viewholders.WebPageHolder;

import java.util.List;

public final class TrialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final Activity activity;
    private final Entity entity;

    /**
     * Stream of trial reports, shown under the report tab.
     */
    private StreamModel reportLoader;
    /**
     * Stream of applications, shown under the apply tab.
     */
    private StreamModel applyLoader;
    /**
     * Web row holder, kept so destroyWebView can release it; null until the detail tab's row is
     * created.
     */
    private WebPageHolder webHolder;

    /**
     * Selected tab, deciding what follows the three fixed rows; set in the constructor and by the
     * tab bar clicks.
     */
    TrialTab tab = TrialTab.DETAIL;

    public TrialAdapter(final Activity activity, final Entity entity) {
        this.activity = activity;
        this.entity = entity;

        // A stopped trial opens on reports; a running one opens on details, and its report tab is
        // hidden.
        if (entity.fullTrial.isStop()) {
            tab = TrialTab.REPORT;
        } else {
            tab = TrialTab.DETAIL;
        }
        // Both streams load up front whatever the starting tab, so switching tabs can show items
        // already fetched.
        loadReports();
        loadApplies();
    }

    private void loadReports() {
        FeedLoader feedLoader = new FeedLoader() {
            @Override
            public void load(String id, int type, String cursor, ListCallback<List<Entity>> callback) {
                // The type is not passed on; the request receives only the id and the
                // cursor.
                TrialReportsRequest2.fetchTrialReports(id, cursor, callback);
            }
        };
        reportLoader = new StreamModel(entity, feedLoader);
        // Each successful page redraws the whole list, even when its tab is not the one showing.
        reportLoader.setListener(new StreamCallback() {
            @Override
            public void onResult(boolean success, boolean refreshed, String message) {
                if (success) {
                    notifyDataSetChanged();
                }
            }
        });
        reportLoader.refresh();
    }

    private void loadApplies() {
        FeedLoader feedLoader = new FeedLoader() {
            @Override
            public void load(String id, int type, String cursor, ListCallback<List<Entity>> callback) {
                TrialApplicationsRequest.fetchTrialApplication(id, cursor, callback);
            }
        };
        // Same wiring as loadReports, but fetching applications.
        applyLoader = new StreamModel(entity, feedLoader);
        applyLoader.setListener(new StreamCallback() {
            @Override
            public void onResult(boolean success, boolean refreshed, String message) {
                if (success) {
                    notifyDataSetChanged();
                }
            }
        });
        applyLoader.refresh();
    }

    /**
     * Trial info is bound and the web URL loaded here at creation rather than in onBindViewHolder,
     * so those rows are not rebound when reused.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        RecyclerView.ViewHolder holder;
        if (type == EntityType.DETAIL_TRIAL.code) {
            holder = new TrialEntityHolder(inflater.inflate(R.layout.landing_trial_info, parent, false));
            ((TrialEntityHolder)holder).bind(entity);

        } else if (type == EntityType.TRIAL_APPLY_HEAD.code) {
            holder = new UserAvatarListHolder(inflater.inflate(R.layout.landing_apply_head_list, parent, false));

        } else if (type == EntityType.TRIAL_DETAIL_TABS.code) {
            // The tab bar shows the current tab when created; onBindViewHolder never reselects it,
            // so selection changes only through the click listeners below.
            holder = new DetailTabsHolder(inflater.inflate(R.layout.landing_trial_tabs, parent, false));
            ((DetailTabsHolder)holder).selectTab(tab);

            // The report tab can only be reached once the trial has stopped.
            if (!entity.fullTrial.isStop()) {
                ((DetailTabsHolder)holder).reportTab.setVisibility(View.GONE);
            }

            ((DetailTabsHolder)holder).reportTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching tab changes getItemCount and every type from position 3 on, so the
                    // whole list is redrawn.
                    tab = TrialTab.REPORT;
                    ((DetailTabsHolder) holder).selectTab(tab);
                    notifyDataSetChanged();
                }
            });
            ((DetailTabsHolder)holder).detailTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tab = TrialTab.DETAIL;
                    ((DetailTabsHolder) holder).selectTab(tab);
                    notifyDataSetChanged();
                }
            });
            ((DetailTabsHolder)holder).applyTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tab = TrialTab.APPLY;
                    ((DetailTabsHolder) holder).selectTab(tab);
                    notifyDataSetChanged();
                }
            });

        } else if (type == EntityType.DETAIL_ARTICLE.code) {
            View view = inflater.inflate(R.layout.webview_item, parent, false);
            view.setPadding(0, 0, 0, CommonUtils.dpToPx(50.0F));
            // Kept for destroyWebView; the trial page loads once, when the row is created.
            webHolder = new WebPageHolder(view);
            webHolder.loadUrl(entity.fullTrial.trial.url);
            holder = webHolder;

        } else if (type == EntityType.TRIAL_REPORT.code) {
            holder = new ImageArticleViewHolder(inflater.inflate(R.layout.trial_report_item, parent, false));
        } else if (type == EntityType.TRIAL_APPLICATION.code) {
            holder = new TrialApplicationViewHolder(inflater.inflate(R.layout.trial_apply_info_item, parent, false));

        } else if (type == EntityType.STREM_END.code) {
            holder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.stream_end_all_item_in_list, parent, false)) {
            };

        } else if (type == EntityType.LOAD_MORE.code) {
            holder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.load_more_item_in_list, parent, false)) {
            };

        } else {
            holder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.unknown_item_in_list, parent, false)) {

            };
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Entity item;
        int type = getItemViewType(position);
        if (type == EntityType.TRIAL_REPORT.code) {
            item = getEntityAt(position);
            ((ImageArticleViewHolder)holder).bind(item);
            // getAdapterPosition is read at tap time, so the position passed with the
            // "landing_report" label still matches if rows shift after binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    EntityActivity.start(activity, item, "landing_report", holder.getAdapterPosition());
                }
            });

        } else if (type == EntityType.TRIAL_APPLICATION.code) {
            item = getEntityAt(position);
            ((TrialApplicationViewHolder)holder).bind(item);

        } else if (type == EntityType.TRIAL_APPLY_HEAD.code) {
            ((UserAvatarListHolder)holder).bind(entity);

        }
    }

    @Override
    public int getItemCount() {
        // Three fixed rows plus the tab's content: the detail tab adds one web row, 4 in all, and
        // the others add the loaded items, e.g. 10 reports give 13.
        if (tab == TrialTab.REPORT) {
            return 3 + reportLoader.getItems().size();
        } else if (tab == TrialTab.DETAIL) {
            return 4;
        } else {
            return 3 + applyLoader.getItems().size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 2 are fixed; from 3 on, the detail tab yields the web row and the other
        // tabs return the stream entity's own type.
        if (position == 0) {
            return EntityType.DETAIL_TRIAL.code;

        } else if (position == 1) {
            return EntityType.TRIAL_APPLY_HEAD.code;

        } else if (position == 2) {
            return EntityType.TRIAL_DETAIL_TABS.code;

        } else {
            // Stream lookups are not range-checked, so callers stay below getItemCount; e.g.
            // position 5 reads index 2 of the active stream.
            int streamPosition = position - 3;
            if (tab == TrialTab.REPORT) {
                return reportLoader.getItems().get(streamPosition).type;
            } else if (tab == TrialTab.DETAIL) {
                return EntityType.DETAIL_ARTICLE.code;
            } else {
                return applyLoader.getItems().get(streamPosition).type;
            }
        }
    }

    /**
     * Null for the fixed rows and for the detail tab's web row; otherwise the active stream's
     * entity at position minus 3.
     */
    public Entity getEntityAt(int position) {
        if (position < 3) {
            return null;

        } else {
            int streamPosition = position - 3;
            if (tab == TrialTab.REPORT) {
                return reportLoader.getItems().get(streamPosition);
            } else if (tab == TrialTab.DETAIL) {
                return null;
            } else {
                return applyLoader.getItems().get(streamPosition);
            }
        }
    }

    // reports are laid out in two columns; the outer side of each column gets the wider margin
    public RecyclerView.ItemDecoration spacingDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildLayoutPosition(view);
            final int type = getItemViewType(itemPosition);
            if (type == EntityType.TRIAL_REPORT.code) {
                // pos counts from the first report, so even pos is the left column with 10 dp
                // outside and 5 dp inside, and odd is the right column: position 3 is left,
                // position 4 right. This relies on reports following the fixed rows in one
                // unbroken run.
                int pos = itemPosition - 3;
                boolean even = (pos % 2 == 0);
                if (even) {
                    outRect.set(CommonUtils.dpToPx(10.0F), 0, CommonUtils.dpToPx(5.0F), 0);
                } else {
                    outRect.set(CommonUtils.dpToPx(5.0F), 0, CommonUtils.dpToPx(10.0F), 0);
                }

            } else {
                // Non-report rows get no spacing.
                outRect.set(0, 0, 0, 0);
            }
        }
    };

    /**
     * Reports take one span and every other row two, so in a two-span grid reports pair up and the
     * other rows take the full width.
     */
    public GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            int viewType = getItemViewType(position);

            if (viewType == EntityType.TRIAL_REPORT.code) {
                return 1;
            } else {
                return 2;
            }
        }
    };

    /**
     * Loads the next page of the active stream; the detail tab has no stream, so nothing happens
     * there. Rows update through the stream listener on success.
     */
    public void refreshData() {
        if (tab == TrialTab.REPORT) {
            reportLoader.loadMore();

        } else if (tab == TrialTab.APPLY) {
            applyLoader.loadMore();
        }
    }

    /**
     * Does nothing if the detail web row was never created.
     */
    public void destroyWebView() {
        if (webHolder != null) {
            webHolder.destroyWebView();
        }
    }
}
