/*
 * Shows the author home screen: a focus-author carousel at the top of a pull-to-refresh list of
 * discovery authors. onCreateView builds the views through initLayout, and onActivityCreated then
 * either binds cached FOCUS_AUTHOR data or fetches both author types, whose listeners bind the
 * adapters and dismiss the loading indicator. A Handler drives the carousel: each MSG_UPDATE_NEXT
 * moves one page and wraps around, the pager's idle state queues the next move after MSG_DELAY,
 * and dragging or onPause cancel it through MSG_KEEP_SILENT. A touch listener on the pager tells
 * taps from swipes and opens the tapped author's detail screen.
 */
package com.talnetra.app.meitian.android.fragments.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.activities.AuthorDetailActivity;
import com.talnetra.app.meitian.android.adapters.AuthorPagerAdapter;
import com.talnetra.app.meitian.android.adapters.DiscoveryAuthorAdapter;
import com.talnetra.app.meitian.android.fragments.common.BaseFragment;
import com.talnetra.app.meitian.android.models.AuthorModel;
import com.talnetra.app.meitian.android.models.BaseModel;
import com.talnetra.app.meitian.android.stats.EventTracker;
import com.talnetra.app.meitian.android.utils.CustomizedToastUtil;
import com.talnetra.app.meitian.android.utils.Utils;
import com.talnetra.app.meitian.android.views.ViewUtils;
import com.talnetra.app.meitian.android.views.XListView.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public class AuthorFragment extends BaseFragment {

    private static final String LOG_TAG = "AuthorFragment";
    
    private static final int MSG_KEEP_SILENT = 0;
    private static final int MSG_UPDATE_NEXT = 1;
    /**
     * Delay in milliseconds between carousel advances, used for every sendEmptyMessageDelayed call
     * here.
     */
    private static final int MSG_DELAY = 3 * 1000; // 3s
    
    private ViewPager mFocusAuthorViewPager;
    private TextView mFocusArticleIdxView;
    private TextView mFocusArticleNumView;
    private AuthorPagerAdapter mFocusAuthorAdapter;
    private DiscoveryAuthorAdapter mDiscoveryAuthorAdapter;
    private XListView mDiscoveryAuthorListView;
    
    /**
     * The no-argument Handler runs its messages on the looper of the thread that builds the
     * fragment, so handleMessage can touch the views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_KEEP_SILENT:
                // Dropping the pending advance is the only way the carousel stops. Dragging and
                // onPause send this. Auto-advance resumes when the pager next returns to idle, or
                // on resume.
                this.removeMessages(MSG_UPDATE_NEXT);
                break;
            case MSG_UPDATE_NEXT:
                // Wraps from the last page to the first. With 4 pages, item 3 goes to 0 and item 1
                // goes to 2. The page change settles into the idle scroll state, and that state
                // queues the next advance, so each advance schedules the one after it.
                int currentItem = mFocusAuthorViewPager.getCurrentItem();
                if (currentItem == mFocusAuthorAdapter.getCount() - 1) {
                    mFocusAuthorViewPager.setCurrentItem(0);
                } else {
                    mFocusAuthorViewPager.setCurrentItem(currentItem + 1);
                }
            break;
            default:
                break;
            }
        }
    };

    /**
     * Pull-to-refresh and load-more send the same discovery request. Both report to
     * refreshDiscoveryAuthorListener, which only notifies the adapter and closes the list's
     * indicators.
     */
    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            AuthorModel.getAuthorModel(AuthorModel.AuthorRequestType.DISCOVERY_AUTHOR).fetchAuthors(refreshDiscoveryAuthorListener);
        }

        @Override
        public void onLoadMore() {
            AuthorModel.getAuthorModel(AuthorModel.AuthorRequestType.DISCOVERY_AUTHOR).fetchAuthors(refreshDiscoveryAuthorListener);
        }
    };

    private ViewPager.PageTransformer mPageTransformer = new ViewPager.PageTransformer() {

        @Override
        public void transformPage(View page, float position) {
            // Position 0 is the centred page. Pages moving off to the left stay opaque, and pages
            // to the right fade linearly from 1.0 down to 0.3. At position 0.5 the alpha is 0.3 +
            // 0.7 * 0.5 = 0.65. Pages beyond one width on either side are hidden.
            if (position < -1)
                page.setAlpha(0);
            else if (position <= 0)
                page.setAlpha(1);
            else if (position <= 1)
                page.setAlpha(1.0f * 0.3f + 0.7f * (1.0f - position));
            else 
                page.setAlpha(0);
        }
        
    };
    
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Idle restarts the countdown to the next advance, and dragging cancels it. Other
            // states, such as settling, leave the queue unchanged.
            switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                handler.sendEmptyMessageDelayed(MSG_UPDATE_NEXT, MSG_DELAY);
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                handler.sendEmptyMessage(MSG_KEEP_SILENT);
                break;
            default:
                break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            // index is zero-based but shown one-based, so selecting index 2 shows "3". The total
            // is re-read on every selection, so it follows adapter changes.
            mFocusArticleNumView.setText(String.valueOf(mFocusAuthorAdapter.getCount()));
            mFocusArticleIdxView.setText(String.valueOf(index + 1));
        }
        
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_author, container, false);
        initLayout(view);
        return view; 
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // An empty focus list means nothing is cached yet. Both lists are fetched, and the loading
        // indicator stays up until a listener dismisses it. The pager adapter is created now but
        // only attached in focusAuthorListener.onSuccess, so onResume will not start the carousel
        // before data exists.
        if (AuthorModel.getAuthorModel(AuthorModel.AuthorRequestType.FOCUS_AUTHOR).getAuthors().isEmpty()) {
            showLoading();
            mFocusAuthorAdapter = new AuthorPagerAdapter(getActivity(), AuthorModel.AuthorRequestType.FOCUS_AUTHOR);
            AuthorModel.getAuthorModel(AuthorModel.AuthorRequestType.FOCUS_AUTHOR).fetchAuthors(focusAuthorListener);            
            AuthorModel.getAuthorModel(AuthorModel.AuthorRequestType.DISCOVERY_AUTHOR).fetchAuthors(discoveryAuthorListener);
        } else {
            // Cached data path: the work of both success listeners is done at once, binding the
            // pager, resetting the counter to page 1 and starting the carousel.
            mFocusAuthorAdapter = new AuthorPagerAdapter(getActivity(), AuthorModel.AuthorRequestType.FOCUS_AUTHOR);
            mFocusAuthorViewPager.setAdapter(mFocusAuthorAdapter);
            mFocusAuthorAdapter.notifyDataSetChanged();
            
            mFocusArticleNumView.setText(String.valueOf(mFocusAuthorAdapter.getCount()));
            mFocusArticleIdxView.setText("1");
            handler.sendEmptyMessageDelayed(MSG_UPDATE_NEXT, MSG_DELAY);

            mDiscoveryAuthorListView.setAdapter(mDiscoveryAuthorAdapter);
            mDiscoveryAuthorAdapter.notifyDataSetChanged();
        }
    }

    private void initLayout(View view) {
        // The pager sits in a list header view, so it scrolls away together with the discovery
        // list.
        View headerView = View.inflate(getActivity(), R.layout.focus_author_header_view, null);
        
        mFocusAuthorViewPager = (ViewPager) headerView.findViewById(R.id.focus_authors);
        mFocusAuthorViewPager.setPageTransformer(false, mPageTransformer);
        mFocusAuthorViewPager.setOnPageChangeListener(mPageChangeListener);
        mFocusAuthorViewPager.setOnTouchListener(onTouchListener);
        mFocusArticleIdxView = (TextView) headerView.findViewById(R.id.item_idx);
        mFocusArticleNumView = (TextView) headerView.findViewById(R.id.item_num);

        mDiscoveryAuthorListView = (XListView) view.findViewById(R.id.discovery_authors);
        // Both header views are added before setAdapter, which ListView requires on platform
        // versions before API 19.
        mDiscoveryAuthorListView.addHeaderView(headerView);
        
        View authorTitleHeaderView = ViewUtils.titleDivider(getActivity(), "全部作者", R.color.author_title_divider);
        mDiscoveryAuthorListView.addHeaderView(authorTitleHeaderView);
        
        mDiscoveryAuthorAdapter = new DiscoveryAuthorAdapter(getActivity(), AuthorModel.AuthorRequestType.DISCOVERY_AUTHOR);
        mDiscoveryAuthorListView.setAdapter(mDiscoveryAuthorAdapter);

        mDiscoveryAuthorListView.setPullLoadEnable(true);
        mDiscoveryAuthorListView.setPullRefreshEnable(true);
        mDiscoveryAuthorListView.setXListViewListener(listViewListener);
        
    }

    @Override
    public int getTitleResourceId() {
        return R.string.menu_author_cn_name;
    }
    
    private BaseModel.Listener focusAuthorListener = new BaseModel.Listener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Object result) {
            // Results can arrive after the fragment is detached or its activity is finishing.
            // Touching views or getActivity() then would fail, so the result is dropped.
            if (!isAdded() || getActivity().isFinishing()) {
                return;
            }
            
            mFocusAuthorViewPager.setAdapter(mFocusAuthorAdapter);
            mFocusAuthorAdapter.notifyDataSetChanged();

            mFocusArticleNumView.setText(String.valueOf(mFocusAuthorAdapter.getCount()));
            mFocusArticleIdxView.setText("1");
            handler.sendEmptyMessageDelayed(MSG_UPDATE_NEXT, MSG_DELAY);
            
            dismissLoading();
        }

        @Override
        public void onError(int errorNo, String errorMessage) {
            if (!isAdded() || getActivity().isFinishing()) {
                return;
            }
            CustomizedToastUtil.showPrompt(errorMessage, false);
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        // Touch-down coordinates are kept between ACTION_DOWN and ACTION_UP so that the two events
        // can be compared.
        private float pointX;
        private float pointY;
        // Movement tolerance in pixels on each axis. A press at (100,200) released at (115,190)
        // counts as a tap, but one released at (130,200) is a swipe.
        private int tolerance = 20;
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While loading, the event is consumed, so the pager neither scrolls nor opens an
            // author.
            if (isLoading()) {
                return true;
            }
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointX = event.getX();
                pointY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                boolean xAxisSame = (pointX + tolerance) > event.getX() && (pointX - tolerance) < event.getX();
                boolean yAxisSame = (pointY + tolerance) > event.getY() && (pointY - tolerance) < event.getY();
                // getRawY is measured in screen coordinates, so touches within 100dp of the screen
                // top never count as taps.
                boolean outOfTabBlock = event.getRawY() > CommonUtils.dpToPx(100.0f);
                // A tap (not a swipe) below the tab area opens the current author
                if (xAxisSame && yAxisSame && outOfTabBlock) {
                    Intent intent = new Intent(getActivity(), AuthorDetailActivity.class);
                    // The pager index is used directly as an index into the focus author list,
                    // which relies on the pager showing that list in the same order.
                    int currentItem = mFocusAuthorViewPager.getCurrentItem();
                    intent.putExtra("author", 
                            (Parcelable) AuthorModel.getAuthorModel(AuthorModel.AuthorRequestType.FOCUS_AUTHOR).getAuthors().get(currentItem).getAuthor()
                            );
                    getActivity().startActivity(intent);
                }
                break;
            default:
                break;
            }
            // Returning false lets the ViewPager still handle the same events for swiping.
            return false;
        }
        
    };
    
    private BaseModel.Listener discoveryAuthorListener = new BaseModel.Listener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Object result) {
            if (!isAdded() || getActivity().isFinishing()) {
                return;
            }
            // First-load success: the adapter is attached again, the list's loading indicators are
            // closed and the screen-level loading indicator is dismissed.
            mDiscoveryAuthorListView.setAdapter(mDiscoveryAuthorAdapter);
            mDiscoveryAuthorAdapter.notifyDataSetChanged();
            mDiscoveryAuthorListView.invalidate();
            discoveryAuthorLoadEnd();
            dismissLoading();
        }

        @Override
        public void onError(int errorNo, String errorMessage) {
            if (!isAdded() || getActivity().isFinishing()) {
                return;
            }
            // On failure the error is shown and the loading indicator is still dismissed, so the
            // screen does not stay blocked.
            CustomizedToastUtil.showPrompt(errorMessage, false);
            dismissLoading();
        }
    };

    private BaseModel.Listener refreshDiscoveryAuthorListener = new BaseModel.Listener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Object result) {
            if (!isAdded() || getActivity().isFinishing()) {
                return;
            }
            mDiscoveryAuthorAdapter.notifyDataSetChanged();
            discoveryAuthorLoadEnd();
        }

        @Override
        public void onError(int errorNo, String errorMessage) {
            if (!isAdded() || getActivity().isFinishing()) {
                return;
            }
            CustomizedToastUtil.showPrompt(errorMessage, false);
            // The indicators are closed on error too, or the list would keep showing its refresh
            // or load-more state.
            discoveryAuthorLoadEnd();
        }
    };

    private String getRefreshTime(long timeStamp) {
        // Formats epoch milliseconds as time, English month abbreviation and year in the device's
        // default time zone. A new formatter is built on each call, so none is shared.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss MMM yyyy", Locale.ENGLISH);
        Date date = new Date(timeStamp);
        String date_str = formatter.format(date);
        return date_str;
    }

    private void discoveryAuthorLoadEnd() {
        // Load-more stops at once, and the refresh header closes 300 ms later through the list's
        // own message queue.
        mDiscoveryAuthorListView.stopLoadMore();
        mDiscoveryAuthorListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDiscoveryAuthorListView.stopRefresh();
            }
        },300);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.onFragmentResume(LOG_TAG);
        // The carousel only restarts once the pager has an adapter. Both message types are cleared
        // first so that a pending advance from before the pause cannot run alongside the new one.
        if (mFocusAuthorViewPager.getAdapter() != null) {
            handler.removeMessages(MSG_KEEP_SILENT);
            handler.removeMessages(MSG_UPDATE_NEXT);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_NEXT, MSG_DELAY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onFragmentPause(LOG_TAG);
        // Clears any queued advance. onResume queues a new one once the pager has its adapter.
        handler.sendEmptyMessage(MSG_KEEP_SILENT);
    }

}
