/*
 * Adds two one-shot triggers to ListView, both reported to an IXListViewListener. A downward drag,
 * measured from touch down to touch up while the list sits at its top, calls onRefresh. A scroll
 * that comes to rest with the last item visible calls onLoadMore. The refreshing and loading flags
 * suppress repeats until stopRefresh or stopLoadMore clears them. The setPull…Enable methods
 * switch either trigger off, and with no listener set neither one fires.
 */
package com.talnetra.app.meitian.android.views.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView with pull-down refresh (drag down from the top by 60dp) and load-more when a scroll
 * stops at the last item. Each fires once until the matching stop call.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    private float downY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the list's only scroll listener. A caller's own setOnScrollListener call would
        // replace it, and load-more would then stop firing.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes header and footer rows. When a footer is added through
                // setAdapter(adapter, footer), the footer itself must come into view. An empty
                // list never triggers load-more.
                if (scrollState == SCROLL_STATE_IDLE && pullLoadEnable && !loading && listener != null
                        && getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
                    loading = true;
                    listener.onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /** The adapter with a view shown below the rows (DiscoveryFragment's category grid). */
    public void setAdapter(android.widget.ListAdapter adapter, android.view.View footer) {
        // The footer is added before the adapter is set, the order that older platform versions
        // require.
        addFooterView(footer);
        setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loading = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the measured distance is not skewed as the
                // list's own content moves during the drag.
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A downY of -1 means no ACTION_DOWN reached this view for the gesture, so it
                // counts as no pull at all.
                float pull = downY < 0 ? 0 : ev.getRawY() - downY;
                downY = -1;
                // The list counts as at the top only when row 0 is first and not partly scrolled
                // off. Its top edge must be at or below the top padding.
                boolean atTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
                // The 60dp threshold is converted to pixels. At density 3 the finger must travel
                // more than 180px downward.
                if (pullRefreshEnable && !refreshing && listener != null && atTop
                        && pull > 60 * getResources().getDisplayMetrics().density) {
                    refreshing = true;
                    listener.onRefresh();
                }
                break;
            default:
                break;
        }
        // The event always goes on to ListView, so ordinary scrolling and item clicks keep working
        // alongside the pull detection.
        return super.onTouchEvent(ev);
    }
}
