/*
 * Shows one entity's feed in a RecyclerView inside a swipe-to-refresh layout; the entity may be a
 * channel, topic, author or favourites list. setEntity, or the entity restored in onCreateView,
 * fetches the StreamModel from ModelCache. setupAdapter then builds a two-column SaleListAdapter
 * grid for sale channels, or a linear HomeAdapter otherwise, and registers the helper listeners.
 * Those helpers call back into this fragment's package fields: pulls and retries go through
 * onVisibilityChanged, paging through onRefresh, and load results through StreamLoadListener.
 * Header entities are inserted into or stripped from the item list, and a spotlight overlay can
 * point at the first visible bookable channel.
 */
package com.talnetra.app.meitian.android.home;

import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.ModelCache;
import com.talnetra.app.meitian.android.models.StreamCallback;
import com.talnetra.app.meitian.android.models.StreamModel;
import com.talnetra.app.meitian.android.models.datamodels.Channel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.utils.PresetEntities;
import com.talnetra.app.meitian.android.util.TopHintBar;
import com.talnetra.app.meitian.android.views.SpotlightView;
import com.talnetra.app.meitian.android.viewholders.BookableChannelViewHolder;
import com.talnetra.app.meitian.android.viewholders.EntityType;

import java.util.List;
import com.talnetra.app.meitian.android.models.datamodels.ChannelType;

public class StreamFragment extends BaseHomeFragment {
    /**
     * Read once in onCreateView and again by StreamLoadListener; changing it after the view exists
     * does not re-enable or disable the swipe layout.
     */
    public boolean refreshEnabled = true;
    private RecyclerView recyclerView;
    Entity entity;
    RecyclerView.Adapter adapter;
    ScrollCallback scrollCallback;
    SwipeRefreshLayout refreshLayout;
    /**
     * Decides in updateTip whether header entities are added to or stripped from the feed's item
     * list.
     */
    public boolean showTip;
    /**
     * Created on demand by StreamLoadListener and cleared by TipDismisser and onDestroyView; null
     * means no hint bar is showing.
     */
    TopHintBar tipView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The adapters are built on this model's own item list, so header insertions and removals
     * below change what the adapter shows.
     */
    private StreamModel feed;
    private RecyclerView.OnScrollListener scrollListener = new StreamScrollListener(this);
    private StreamCallback loadListener = new StreamLoadListener(this);
    private RefreshListener retryListener = new RetryListener(this);

    /**
     * Must run before onCreateView unless saved state supplies an entity, since onCreateView and
     * setupAdapter read entity.type without a null check.
     */
    public void setEntity(Entity entity) {
        this.entity = entity;
        feed = ModelCache.obtainModel(entity);
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    @Override
    public Entity getEntity() {
        return entity;
    }

    @Override
    public void onTabSelected(int position) {
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onVisibilityChanged(boolean visibilityChanged) {
        // false forces a reload; true reloads only if the cached feed has expired. Jumping to
        // position 0 keeps the view on the first page that refresh brings back.
        if (!visibilityChanged || feed.isExpired()) {
            refreshLayout.setRefreshing(true);
            recyclerView.scrollToPosition(0);
            feed.refresh();
        }

        // Sale adapters refresh their open sales on every call, even when no reload happens.
        if (adapter instanceof SaleListAdapter) {
            ((SaleListAdapter) adapter).refreshOpenSales();
        }
    }

    /**
     * This is paging, not pull-to-refresh: StreamScrollListener calls it near the end of the list
     * to fetch the next page.
     */
    @Override
    public void onRefresh() {
        feed.loadMore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onSaveInstanceState stores the entity as JSON under "channel", so a recreated fragment
        // rebuilds its feed here; a missing or empty value keeps any entity already set.
        if (savedInstanceState != null) {
            String channelJson = savedInstanceState.getString("channel", null);

            if (!TextUtils.isEmpty(channelJson)) {
                Entity entity = JsonUtils.fromJson(channelJson, Entity.class);
                setEntity(entity);
            }
        }

        View rootView = inflater.inflate(R.layout.stream_list, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(CommonUtils.getColorById(R.color.main_color));
        refreshLayout.setOnRefreshListener(new StreamRefreshListener(this));
        refreshLayout.setEnabled(refreshEnabled);

        // The favourites list is pushed down 40dp, and only when the parent gives FrameLayout
        // params.
        if (entity.type == EntityType.MY_FAVORITE.code) {
            ViewGroup.LayoutParams layoutParams = refreshLayout.getLayoutParams();

            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).topMargin = CommonUtils.dpToPx(40);
                refreshLayout.setLayoutParams(layoutParams);
            }
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.itemsRecyclerView);
        setupAdapter();

        // Favourites force a reload each time the view is created, while other entities wait for
        // onResume, which reloads only an expired feed.
        if (entity.type == EntityType.MY_FAVORITE.code) {
            onVisibilityChanged(false);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // true means only an expired feed reloads on resume; updateTip adjusts headers before the
        // redraw so the list matches showTip.
        onVisibilityChanged(true);
        updateTip();
        adapter.notifyDataSetChanged();
        AnalyticsUtil.onPageStart("StreamFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPageEnd("StreamFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The feed lives on in ModelCache after the view is gone, so its listener is cleared to
        // stop load results from reaching this fragment's views.
        if (tipView != null) {
            tipView.dismiss();
            tipView = null;
        }

        if (feed != null) {
            feed.setListener(null);
        }
    }

    private void setupAdapter() {
        // Sale channels get a two-column grid whose span sizes and decoration come from
        // SaleListAdapter; everything else gets a single column whose adapter can trigger
        // RetryListener.
        if (entity.type == EntityType.CHANNEL.code && entity.channel.type == ChannelType.SALE.intValue) {
            adapter = new SaleListAdapter(getActivity(), feed.getItems(), entity);
            layoutManager = new GridLayoutManager(getActivity(), 2);
            ((SaleListAdapter) adapter).spanSizeLookup.setSpanIndexCacheEnabled(true);
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(((SaleListAdapter) adapter).spanSizeLookup);
            ((GridLayoutManager) layoutManager).setAutoMeasureEnabled(true);

            recyclerView.addItemDecoration(((SaleListAdapter) adapter).itemDecoration);
        } else {
            adapter = new HomeAdapter(getActivity(), feed.getItems(), entity);
            ((HomeAdapter) adapter).setRefreshListener(retryListener);
            layoutManager = new LinearLayoutManager(getActivity());
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        // Registered after the adapter is assigned, because StreamLoadListener calls
        // notifyDataSetChanged on it for each result.
        feed.setListener(loadListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (entity != null) {
            outState.putString("channel", JsonUtils.toJson(entity));
        }
    }

    // True when the horizontal offset is below a fifth of the screen width.
    final boolean isSlowFling(int leftMargin) {
        // On a 1080px-wide screen the limit is 216 (integer division), so offsets of -200 qualify
        // and 300 does not.
        return Math.abs(leftMargin) < CommonUtils.getScreenWidth() / 5;
    }

    final void updateTip() {
        // Headers are removed for any entity type when showTip is off, but added only for
        // channels, feature topics and authors.
        if (!showTip) {
            removeTipItems();
        } else if (entity.type == EntityType.CHANNEL.code || entity.type == EntityType.FEATURE_TOPIC.code || entity.type == EntityType.AUTHOR.code) {
            addTipItem();
        }
    }

    private void addTipItem() {
        // Clearing first leaves exactly one header at index 0 however often this runs after loads.
        removeTipItems();

        if (entity.type == EntityType.CHANNEL.code) {
            // The cast holds because setupAdapter builds a SaleListAdapter under this same
            // condition.
            if (entity.channel.type == ChannelType.SALE.intValue) {
                ((SaleListAdapter) adapter).addChannelHeader();
            } else {
                List<Entity> items = feed.getItems();

                if (items != null) {
                    items.add(0, PresetEntities.channelHeader);
                }
            }
        } else if (entity.type == EntityType.FEATURE_TOPIC.code) {
            List<Entity> items = feed.getItems();

            if (items != null) {
                items.add(0, PresetEntities.featureTopicHeader);
            }
        } else if (entity.type == EntityType.AUTHOR.code) {
            List<Entity> items = feed.getItems();

            if (items != null) {
                items.add(0, PresetEntities.authorHeader);
            }
        }
    }

    private void removeTipItems() {
        if (entity.type == EntityType.CHANNEL.code) {
            if (entity.channel.type == ChannelType.SALE.intValue) {
                ((SaleListAdapter) adapter).removeChannelHeader();
            } else {
                List<Entity> items = feed.getItems();

                if (items != null) {
                    // The loop removes every copy, since List.remove drops only the first match.
                    while (items.contains(PresetEntities.channelHeader)) {
                        items.remove(PresetEntities.channelHeader);
                    }
                }
            }
        } else if (entity.type == EntityType.FEATURE_TOPIC.code) {
            List<Entity> items = feed.getItems();

            if (items != null) {
                while (items.contains(PresetEntities.featureTopicHeader)) {
                    items.remove(PresetEntities.featureTopicHeader);
                }
            }
        } else if (entity.type == EntityType.AUTHOR.code) {
            List<Entity> items = feed.getItems();

            if (items != null) {
                while (items.contains(PresetEntities.authorHeader)) {
                    items.remove(PresetEntities.authorHeader);
                }
            }
        }
    }

    // Spotlights the first visible bookable channel item.
    final void showRecommendTip() {
        // Only recommendation channels in a linear layout get the spotlight; a grid is also a
        // LinearLayoutManager, so the instanceof check passes for it too.
        if (entity.type == EntityType.CHANNEL.code && entity.channel.type == ChannelType.RECOMMENDATION.intValue) {
            if (layoutManager instanceof LinearLayoutManager) {
                // Scrolling is stopped so the positions and window coordinates read below stay put
                // while the highlight is measured.
                recyclerView.stopScroll();
                int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                // The scan stops at the last completely visible item, so a bookable channel cut
                // off at the bottom is skipped; it returns at the first match.
                final int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();

                while (firstVisibleItem <= lastVisibleItem) {
                    View view = layoutManager.findViewByPosition(firstVisibleItem);
                    RecyclerView.ViewHolder viewHolder = null;

                    if (view != null) {
                        viewHolder = recyclerView.getChildViewHolder(view);

                        if (viewHolder instanceof BookableChannelViewHolder) {
                            RectF highlightRect = new RectF();
                            final int[] imageViewLocation = new int[2];
                            viewHolder.itemView.getLocationInWindow(imageViewLocation);
                            // Starts from the window position and size of viewHolder.itemView, then
                            // insets 12dp at each side, 10dp at the top and 5dp at the bottom. If
                            // dpToPx(1) is 3, a 1080x600 view at (0,400) gives left 36, right
                            // 1044, top 430, bottom 985.
                            highlightRect.left = imageViewLocation[0];
                            highlightRect.top = imageViewLocation[1];
                            highlightRect.right = highlightRect.left + viewHolder.itemView.getWidth();
                            highlightRect.bottom = highlightRect.top + viewHolder.itemView.getHeight();
                            highlightRect.left += CommonUtils.dpToPx(12);
                            highlightRect.right -= CommonUtils.dpToPx(12);
                            highlightRect.top += CommonUtils.dpToPx(10);
                            highlightRect.bottom -= CommonUtils.dpToPx(5);

                            showHighlight(highlightRect, CommonUtils.dpToPx(3));

                            return;
                        }
                    }

                    firstVisibleItem++;
                }
            }
        }
    }

    private void showHighlight(RectF rectF, float cornerRadius) {
        // The overlay and tip image are added straight to the window's decor view, so they cover
        // the whole screen until TouchDismissListener removes them.
        SpotlightView rootView = new SpotlightView(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);
        rootView.setBackground(new ColorDrawable(getResources().getColor(R.color.black_80)));
        rootView.highlight(rectF, cornerRadius);
        ((ViewGroup) getActivity().getWindow().getDecorView()).addView(rootView);

        ImageView tipImageView = new ImageView(getActivity());

        // The tip image depends on whether a sale channel already exists.
        if (ChannelManager.getInstance().hasSaleChannel()) {
            tipImageView.setImageResource(R.drawable.img_ftue_pai_upgrade);
        } else {
            tipImageView.setImageResource(R.drawable.img_ftue_pai_new);
        }

        FrameLayout.LayoutParams tipLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        tipLayoutParams.rightMargin = CommonUtils.dpToPx(35);
        // The tip sits 75dp above the highlight's top; with dpToPx(1) = 3 and a top of 430 this
        // gives 430 - 225 = 205.
        tipLayoutParams.topMargin = (int) (rectF.top - CommonUtils.dpToPx(75));
        tipImageView.setLayoutParams(tipLayoutParams);
        ((ViewGroup) getActivity().getWindow().getDecorView()).addView(tipImageView);
        // The first touch on the overlay removes both added views.
        rootView.setOnTouchListener(new TouchDismissListener(this, rootView, tipImageView));
    }
}
