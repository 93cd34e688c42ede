/*
 * Home screen that pages through channel fragments in a ViewPager driven by a HomePagerAdapter,
 * with a tab strip and a button that opens the full channel list. A shared page-change listener
 * records which page a swipe heads toward, asks that fragment to preload slightly before it
 * arrives, and pushes scroll states to nearby fragments. On selection it pauses all video, logs an
 * analytics event and, after a short delay, tells the still-current fragment it is visible.
 * Tapping the tab of the page already shown tells that fragment it is hidden.
 */
package com.talnetra.app.meitian.android.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.ManifestConfig;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.player.VideoPlayerManager;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;

public class HomeFragment extends Fragment {

    ViewPager pager;
    HomePagerAdapter pagerAdapter;
    PagerSlidingTabStrip tabs;
    private View addChannelButton;
    private PositionListener tabClickListener = new PositionListener() {
        @Override
        public void onIndexChanged(int position) {
            // Only a tap on the tab of the page already showing, with a channel behind it,
            // triggers this.
            if (pagerAdapter.getChannel(position) != null &&
                    position == pager.getCurrentItem()) {
                setCurrentFragmentVisible(false);
            }
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Set on every scroll callback and read later by onPageScrollStateChanged for dragging and
        // settling.
        private int targetPage;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ViewPager reports the left of the two visible pages: below the current item the
            // swipe heads left to that page, otherwise right to the next one.
            if (position < getCurrentPosition()) {
                // Turn right
                targetPage = position;
            } else {
                targetPage = position + 1;
            }
            if (targetPage < pagerAdapter.getCount() && targetPage >= 0) {
                final double THRESHHOLD = 0.1;
                // Pre-loading data slightly ahead of the target position
                if ((targetPage > position && positionOffset > THRESHHOLD) || (targetPage <= position && positionOffset < (1 - THRESHHOLD))) {
                    BaseHomeFragment fragment = pagerAdapter.getFragment(targetPage);
                    if (fragment != null)
                        fragment.preload();
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            BaseHomeFragment page = pagerAdapter.getFragment(position);
            // Page 0 is skipped for preloading on selection.
            if (page != null && position > 0)
                page.preload();
            // Stops playback from the page being left; the new page is only told it is visible
            // after the delay in scrollToEntity.
            VideoPlayerManager.getInstance().pauseAll();
            final Entity channel = pagerAdapter.getChannel(position);
            scrollToEntity(channel);
            // Crashlytics statistics
            if (channel != null) {
                Answers.getInstance().logCustom(
                        new CustomEvent("Switch Channel")
                            .putCustomAttribute("Channel name", channel.getTitle())
                            .putCustomAttribute("Distribution channel", ManifestConfig.channel)
                );
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // On idle the current page gets state 0 and the pages two away get -1; while dragging
            // or settling, only the target page from the last onPageScrolled is updated, to 0 and
            // 1 respectively.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (pager != null && pagerAdapter != null) {
                    int current = pager.getCurrentItem();
                    BaseHomeFragment f = pagerAdapter.getFragment(current);
                    if (f != null) {
                        f.setScrollState(0);
                    }
                    f = pagerAdapter.getFragment(current + 2);
                    if (f != null) {
                        f.setScrollState(-1);
                    }
                    f = pagerAdapter.getFragment(current - 2);
                    if (f != null) {
                        f.setScrollState(-1);
                    }
                }
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                if (pagerAdapter != null) {
                    BaseHomeFragment f = pagerAdapter.getFragment(targetPage);
                    if (f != null) {
                        f.setScrollState(0);
                    }
                }
            } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                if (pagerAdapter != null) {
                    BaseHomeFragment f = pagerAdapter.getFragment(targetPage);
                    if (f != null) {
                        f.setScrollState(1);
                    }
                }
            }
        }
    };

    private void scrollToEntity(final Entity entity) {
        // Pages without a channel never get the visible notification.
        if (entity == null) {
            return;
        }
        // Notify the page if its channel is still selected after the delay
        pager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked 200 ms later, so a page swiped past quickly is not told it is visible.
                if (pagerAdapter != null && pager != null &&
                        pagerAdapter.getChannelPosition(entity.channel.channelId) == pager.getCurrentItem()) {
                    setCurrentFragmentVisible(true);
                }
            }
        }, 200);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_activity, container, false);

        pager = (ViewPager) view.findViewById(R.id.navi_pager);
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), this);
        // The callback reads tabs, which is assigned further down, so it must not fire before
        // then.
        pagerAdapter.setOnChannelsChangedListener(new ChannelsChangedListener() {
            @Override
            public void onChannelsChanged() {
                tabs.updateTabs();
            }
        });
        pager.setAdapter(pagerAdapter);

        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.navi_tabs);
        tabs.setOnTabClickListener(tabClickListener);

        // The page listener goes to the tab strip rather than the pager, before setViewPager links
        // the two.
        tabs.setOnPageChangeListener(pageChangeListener);
        tabs.setViewPager(pager);

        addChannelButton = view.findViewById(R.id.btn_add_channel);
        addChannelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllChannelActivity.start(getActivity());
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onPageStart("HomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPageEnd("HomeFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the adapter free what it holds once the fragment is gone.
        pagerAdapter.release();
    }

    /**
     * Falls back to 0 before the view exists; onPageScrolled uses this value when choosing the
     * target page.
     */
    public int getCurrentPosition() {
        if (pager != null && pagerAdapter != null) {
            return pager.getCurrentItem();
        }
        return 0;
    }

    public void setCurrentFragmentVisible(boolean visible) {
        if (pager != null && pagerAdapter != null) {
            int current = pager.getCurrentItem();
            BaseHomeFragment f = pagerAdapter.getFragment(current);
            if (f != null) {
                f.onVisibilityChanged(visible);
            }
        }
    }

    /**
     * Animates to the channel's page using the index HomePagerAdapter reports for that name.
     */
    public void selectChannel(String channelName) {
        // Gets the index of the channel
        int pos = pagerAdapter.getChannelPosition(channelName);
        pager.setCurrentItem(pos, true);
    }
}
