/*
 * Shows a list of discovery articles headed by a ViewPager of focus articles that advances by
 * itself, with a grid of category groups handed to the list alongside its adapter. onCreateView
 * builds the views through initLayout before onActivityCreated runs. onActivityCreated then either
 * binds what the article and category models already hold or fetches it, and the listener fields
 * bind the adapters once data arrives. A Handler drives the pager every 3000 ms, and page-scroll
 * states, onPause and onResume queue or cancel that advance. A near-still touch on the pager opens
 * the current focus article, and a grid cell opens the category detail screen.
 */
package com.talnetra.app.meitian.android.fragments.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.activities.ArticleDetailActivity;
import com.talnetra.app.meitian.android.activities.CategoryDetailActivity;
import com.talnetra.app.meitian.android.adapters.ArticlePagerAdapter;
import com.talnetra.app.meitian.android.adapters.DiscoveryArticleAdapter;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.fragments.common.BaseFragment;
import com.talnetra.app.meitian.android.models.ArticleModel;
import com.talnetra.app.meitian.android.models.BaseModel;
import com.talnetra.app.meitian.android.models.CategoryModel;
import com.talnetra.app.meitian.android.models.datamodels.CategoryGroup;
import com.talnetra.app.meitian.android.models.datamodels.HomePageArticle;
import com.talnetra.app.meitian.android.stats.EventTracker;
import com.talnetra.app.meitian.android.utils.CustomizedToastUtil;
import com.talnetra.app.meitian.android.utils.Utils;
import com.talnetra.app.meitian.android.views.FullExtendedGridView;
import com.talnetra.app.meitian.android.views.ViewUtils;
import com.talnetra.app.meitian.android.views.XListView.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public class DiscoveryFragment extends BaseFragment {
    private static final String LOG_TAG = "DiscoveryFragment";
    /**
     * Handler message codes: MSG_UPDATE_NEXT moves the focus pager one page forward and
     * MSG_KEEP_SILENT drops any queued advance. MSG_DELAY is the wait before each advance, in
     * milliseconds.
     */
    private static final int MSG_UPDATE_NEXT = 1;
    private static final int MSG_KEEP_SILENT = 0;
    private static final int MSG_DELAY = 3000;

    private ViewPager mFocusArticlesViewPager;
    private ArticlePagerAdapter mFocusArticleAdapter;
    private TextView mFocusArticleNumView;
    private TextView mFocusArticleIdxView;

    private XListView mDiscoveryArticlesListView;
    private FullExtendedGridView allCategoryGridView;
    private DiscoveryArticleAdapter mDiscoveryArticleAdapter;
    private CategoryGroupAdapter allCategroyAdapter;

    /**
     * Both pull-to-refresh and load-more refetch the discovery articles and finish through
     * refreshDiscoveryArticleListener. onRefresh passes an extra false argument that onLoadMore
     * leaves out.
     */
    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            ArticleModel.getArticleModel("isDiscovery").fetchArticles(refreshDiscoveryArticleListener, false);
        }

        @Override
        public void onLoadMore() {
            ArticleModel.getArticleModel("isDiscovery").fetchArticles(refreshDiscoveryArticleListener);
        }
    };

    // Auto-advances the focus pager; MSG_KEEP_SILENT cancels the pending advance
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_KEEP_SILENT:
                    removeMessages(MSG_UPDATE_NEXT);
                    break;
                case MSG_UPDATE_NEXT:
                    int currentItem = mFocusArticlesViewPager.getCurrentItem();
                    // On the last page it wraps to index 0; with 5 pages, index 4 goes to 0 and
                    // index 2 goes to 3. Nothing here queues the next advance, so the loop depends
                    // on onPageScrollStateChanged queueing one when the pager goes idle.
                    if (currentItem == mFocusArticleAdapter.getCount() - 1)
                        mFocusArticlesViewPager.setCurrentItem(0);
                    else
                        mFocusArticlesViewPager.setCurrentItem(currentItem + 1);
                    break;
            }
        };
    };

    /**
     * Position is the page's offset from the current page. Pages beyond one page away on either
     * side are hidden, the current page and pages to its left stay opaque, and a page coming in
     * from the right fades in. For example, position 0.5 gives factor 0.5 and alpha 0.3 + 0.35 =
     * 0.65.
     */
    private ViewPager.PageTransformer mPageTransformer = new ViewPager.PageTransformer() {

	@Override
	public void transformPage(View view, float position) {
    	if (position < -1) {
    		view.setAlpha(0);
    		return;
    	}
    	if (position <= 0) {
    		view.setAlpha(1.0f);
    		return;
    	}
    	if (position <= 1) {
    		float factor = 1.0f - position;
    		view.setAlpha(0.3f+0.7f*factor);
    		return;
    	}
    	view.setAlpha(0);
	}

    };

    /**
     * Reads the clicked CategoryGroup from the tag that CategoryGroupAdapter.getView sets on each
     * cell. It sends that group and the adapter's full group list to CategoryDetailActivity.
     */
    private View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CategoryGroup categoryGroup = (CategoryGroup) v.getTag();
            Intent startDetailIntent = new Intent(getActivity(), CategoryDetailActivity .class);
            startDetailIntent.putExtra("categoryGroup", (Parcelable) categoryGroup);
            startDetailIntent.putParcelableArrayListExtra("categoryList",
                    allCategroyAdapter.getCategoryGroups());
            getActivity().startActivity(startDetailIntent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header and category views are inflated and attached in initLayout here, because
        // onActivityCreated and every listener below use those view fields.
        final View view = inflater.inflate(R.layout.fragment_discovery, container, false);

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

        // Each of the three data sources is either bound from the model's cache or fetched. Both
        // article fetches may show the loading indicator, and both of their listeners dismiss it.
        mFocusArticleAdapter = new ArticlePagerAdapter(getActivity(), "isFocus");
        // With no cached focus articles, the pager gets its adapter only in
        // focusArticleListener.onSuccess. onResume relies on that missing adapter to avoid
        // starting the auto-advance early.
        if (ArticleModel.getArticleModel("isFocus").getArticles().isEmpty()) {
            showLoading();
            ArticleModel.getArticleModel("isFocus").fetchArticles(focusArticleListener);
        } else {
            mFocusArticlesViewPager.setAdapter(mFocusArticleAdapter);
            mFocusArticleAdapter.notifyDataSetChanged();
            mFocusArticleNumView.setText(String.valueOf(mFocusArticleAdapter.getCount()));
            mFocusArticleIdxView.setText("1");
            handler.sendEmptyMessageDelayed(MSG_UPDATE_NEXT, MSG_DELAY);
        }


        if (ArticleModel.getArticleModel("isDiscovery").getArticles().isEmpty()) {
            showLoading();
            ArticleModel.getArticleModel("isDiscovery").fetchArticles(discoveryArticleListener);
        } else {
            // The cached branch does the same binding that discoveryArticleListener.onSuccess does
            // after a fetch.
            mDiscoveryArticlesListView.setAdapter(mDiscoveryArticleAdapter);
            mDiscoveryArticleAdapter.notifyDataSetChanged();
        }

        if (CategoryModel.getInstance().getAllCategory().isEmpty()) {
            CategoryModel.getInstance().fetchAllCategory(loadCategoryListener);
        } else {
            // Unwraps each DetailedCategoryGroup to its CategoryGroup, the same conversion
            // loadCategoryListener.onSuccess performs after a fetch.
            ArrayList<CategoryGroup> categoryGroups = new ArrayList<CategoryGroup>();
            for (CategoryModel.DetailedCategoryGroup dCategoryGroup : CategoryModel.getInstance().getAllCategory()) {
                categoryGroups.add(dCategoryGroup.categoryGroup);
            }
            allCategroyAdapter = new CategoryGroupAdapter(getActivity(), categoryGroups);
            allCategoryGridView.setAdapter(allCategroyAdapter);
            allCategroyAdapter.notifyDataSetChanged();
        }
    }

    private void initLayout(View view) {

        // The focus pager and its 1-based index and count labels live in a header view added to
        // the discovery list. The category grid is inflated on its own and passed to the list's
        // two-argument setAdapter together with the discovery adapter.
        View headerView = View.inflate(getActivity(), R.layout.focus_article_header_view, null);
        mFocusArticlesViewPager = (ViewPager)headerView.findViewById(R.id.focus_articles);
        mFocusArticlesViewPager.setPageTransformer(false, mPageTransformer);
        mFocusArticlesViewPager.setOnPageChangeListener(mPageChangeListener);
        mFocusArticlesViewPager.setOnTouchListener(onTouchListener);

        mFocusArticleIdxView = (TextView)headerView.findViewById(R.id.item_idx);
        mFocusArticleNumView = (TextView)headerView.findViewById(R.id.item_num);

        View allCategoryView = View.inflate(getActivity(), R.layout.full_extend_grid_view, null);
        allCategoryGridView = (FullExtendedGridView)allCategoryView.findViewById(R.id.grid_list);

        mDiscoveryArticlesListView = (XListView)view.findViewById(R.id.discovery_articles);
        mDiscoveryArticlesListView.addHeaderView(headerView);
        mDiscoveryArticleAdapter = new DiscoveryArticleAdapter(getActivity(), "isDiscovery");
        mDiscoveryArticlesListView.setAdapter(mDiscoveryArticleAdapter, allCategoryView);
        mDiscoveryArticlesListView.setPullLoadEnable(true);
        mDiscoveryArticlesListView.setXListViewListener(listViewListener);

    }

    @Override
    public int getTitleResourceId() {
        return R.string.menu_discovery_cn_name;
    }

    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mFocusArticleNumView.setText(String.valueOf(mFocusArticleAdapter.getCount()));
        mFocusArticleIdxView.setText(String.valueOf(position + 1));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// An idle pager queues the next advance after 3000 ms. Dragging sends MSG_KEEP_SILENT,
		// which removes any queued advance so the pager does not jump under the user's finger.
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
            handler.sendEmptyMessageDelayed(MSG_UPDATE_NEXT, MSG_DELAY);
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
            handler.sendEmptyMessage(MSG_KEEP_SILENT);
			break;
		}
	}

    };
    
    // Treats a touch that barely moves as a tap and opens the current focus article
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        private int tolerance = 20;
        private float pointX, pointY;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While loading, the touch is consumed, so the pager neither scrolls nor opens an
            // article.
            if (isLoading()) {
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pointX = event.getX();
                    pointY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap means the finger moved less than 20 px on each axis, with strict
                    // bounds. Down at x=100 and up at x=115 counts as a tap, but up at x=120 does
                    // not, because 100 + 20 > 120 is false.
                    boolean isEqualX = pointX + tolerance > event.getX() && pointX - tolerance < event.getX();
                    boolean isEqualY = pointY + tolerance > event.getY() && pointY - tolerance < event.getY();
                    // A touch released within 100 dp of the top of the screen, by raw Y, never
                    // opens an article.
                    boolean isHeaderAction = event.getRawY() <= CommonUtils.dpToPx(100);
                    if (isEqualX && isEqualY && !isHeaderAction) {
                        Intent startDetailIntent = new Intent(getActivity(), ArticleDetailActivity.class);
                        int currentPos = mFocusArticlesViewPager.getCurrentItem();
                        // The pager index is used directly as an index into the focus model's
                        // list, so the pager adapter must show that list in the same order.
                        HomePageArticle article = ArticleModel.getArticleModel("isFocus")
                                .getArticles().get(currentPos);
                        startDetailIntent.putExtra("article", (Parcelable) article);
                        getActivity().startActivity(startDetailIntent);
                    }
                    break;
            }

            // Returning false lets the pager still handle the swipe after a possible tap.
            return false;
        }
    };
    
    /**
     * Every listener below returns early once the fragment is detached or its activity is
     * finishing, because the views and getActivity() may no longer be usable.
     */
    private BaseModel.Listener focusArticleListener = new BaseModel.Listener() {

	@Override
	public void onError(int statusCode, String errMsg) {
        if (!isAdded() || getActivity().isFinishing())
            return;

        CustomizedToastUtil.showPrompt(errMsg, false);
        dismissLoading();
	}

	@Override
	public void onSuccess(Object obj) {
        if (!isAdded() || getActivity().isFinishing())
            return;

        // Mirrors the cached branch of onActivityCreated: it binds the pager, sets the labels to
        // page 1 of the count and queues the first advance.
        mFocusArticlesViewPager.setAdapter(mFocusArticleAdapter);
        mFocusArticleAdapter.notifyDataSetChanged();
        mFocusArticleNumView.setText(String.valueOf(mFocusArticleAdapter.getCount()));
        mFocusArticleIdxView.setText("1");
        handler.sendEmptyMessageDelayed(MSG_UPDATE_NEXT, MSG_DELAY);
        dismissLoading();
	}
    };
    
    /**
     * Handles the first discovery load. It binds the list adapter, stops the list's refresh and
     * load-more indicators and dismisses the loading view.
     */
    private BaseModel.Listener discoveryArticleListener = new BaseModel.Listener() {
	@Override
	public void onError(int statusCode, String errMsg) {
        if (!isAdded() || getActivity().isFinishing())
            return;

        CustomizedToastUtil.showPrompt(errMsg, false);
        dismissLoading();
	}

    @Override
    public void onSuccess(Object obj) {
        if (!isAdded() || getActivity().isFinishing())
            return;

        mDiscoveryArticlesListView.setAdapter(mDiscoveryArticleAdapter);
        mDiscoveryArticleAdapter.notifyDataSetChanged();
        mDiscoveryArticlesListView.invalidate();
        DiscoveryFragment.this.discoveryArticlesLoadEnd();
        dismissLoading();
    }
    };

    /**
     * Handles pull-to-refresh and load-more. These never show the loading view, so neither path
     * dismisses it, but both stop the list's indicators so an error does not leave the list
     * spinning.
     */
    private BaseModel.Listener refreshDiscoveryArticleListener = new BaseModel.Listener() {
        @Override
        public void onError(int statusCode, String errMsg) {
            if (!isAdded() || getActivity().isFinishing())
                return;

            CustomizedToastUtil.showPrompt(errMsg, false);
            DiscoveryFragment.this.discoveryArticlesLoadEnd();
        }

        @Override
        public void onSuccess(Object obj) {
            if (!isAdded() || getActivity().isFinishing())
                return;

            mDiscoveryArticleAdapter.notifyDataSetChanged();
            DiscoveryFragment.this.discoveryArticlesLoadEnd();
        }
    };
    private BaseModel.Listener loadCategoryListener = new BaseModel.Listener() {
        @Override
        public void onError(int statusCode, String errMsg) {
            if (!isAdded() || getActivity().isFinishing())
                return;

            // A failed category load hides the grid instead of leaving it empty.
            allCategoryGridView.setVisibility(View.GONE);
            CustomizedToastUtil.showPrompt(errMsg, false);
        }

        @Override
        public void onSuccess(Object obj) {
            if (!isAdded() || getActivity().isFinishing())
                return;

            ArrayList<CategoryGroup> categoryGroups = new ArrayList<CategoryGroup>();
            for (CategoryModel.DetailedCategoryGroup dCategoryGroup : CategoryModel.getInstance().getAllCategory()) {
                categoryGroups.add(dCategoryGroup.categoryGroup);
            }
            allCategroyAdapter = new CategoryGroupAdapter(getActivity(), categoryGroups);
            allCategoryGridView.setAdapter(allCategroyAdapter);
            allCategroyAdapter.notifyDataSetChanged();
            allCategoryGridView.invalidate();
        }
    };

    /**
     * Formats a millisecond timestamp as hours:minutes:seconds, then abbreviated month and year,
     * with English month names.
     */
    private String getRefreshTime(long curTime) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss MMM yyyy", Locale.ENGLISH);
        Date curDate = new Date(curTime);
        return format.format(curDate);
    }

    /**
     * Stops both indicators whichever operation finished, since only one can be active for a given
     * callback.
     */
    private void discoveryArticlesLoadEnd() {
        mDiscoveryArticlesListView.stopLoadMore();
        mDiscoveryArticlesListView.stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.onFragmentResume(LOG_TAG);
        // A MSG_KEEP_SILENT sent by onPause may still be queued. Removing it first keeps it from
        // cancelling the advance queued below.
        handler.removeMessages(MSG_KEEP_SILENT);
        handler.removeMessages(MSG_UPDATE_NEXT);
        // Auto-advance restarts only once focus data has been bound to the pager.
        if (mFocusArticlesViewPager.getAdapter() != null) {
            handler.sendEmptyMessageDelayed(MSG_UPDATE_NEXT, MSG_DELAY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onFragmentPause(LOG_TAG);
        // Stops auto-advance while paused. onResume queues a fresh advance once the pager has
        // an adapter.
        handler.sendEmptyMessage(MSG_KEEP_SILENT);
    }

    /**
     * Backs the category grid. The item id is simply the position, and getView reuses the recycled
     * cell when one is passed in.
     */
    class CategoryGroupAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<CategoryGroup> categoryGroups;

        public CategoryGroupAdapter(Context context, ArrayList<CategoryGroup> categoryGroups) {
            this.context = context;
            this.categoryGroups = categoryGroups;
        }

        public ArrayList<CategoryGroup> getCategoryGroups() {
            return categoryGroups;
        }

        @Override
        public int getCount() {
            return categoryGroups.size();
        }

        @Override
        public Object getItem(int i) {
            return categoryGroups.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = view;
            if (view == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                v = layoutInflater.inflate(R.layout.sub_category_info, viewGroup, false);
            }

            // Every branch below resets the image and background, so a recycled cell never keeps
            // the previous group's icon.
            CategoryGroup categoryGroup = categoryGroups.get(i);

            ImageView categoryImage = ((ImageView) v.findViewById(R.id.category_icon));
            if (Utils.isNotEmptyAndNull(categoryGroup.getIconUrl())) {
                String url = categoryGroup.getIconUrl();
                Glide.with(context).load(url).error(R.drawable.icon_food).into(categoryImage);
                // The circle background is only set when an icon URL exists. A null or empty
                // color falls back to green.
                String groupColor = categoryGroup.getColor();
                int circleColor = Utils.isNotEmptyAndNull(groupColor) ? Color.parseColor(groupColor)
                        : context.getResources().getColor(R.color.green);
                categoryImage.setBackgroundDrawable(ViewUtils.circleDrawable(circleColor, CommonUtils.dpToPx(48), false));
            } else {
                // Without an icon URL, the placeholder icon is shown and the background is
                // cleared.
                Glide.clear(categoryImage);
                categoryImage.setImageResource(R.drawable.icon_food);
                categoryImage.setBackgroundDrawable(null);
            }

            TextView cn_name = ((TextView) v.findViewById(R.id.category_cn_name));
            cn_name.setTypeface(MeiTianApplication.getInstance().getRobotoLightFont());
            cn_name.setText(categoryGroup.getName());

            // The tag carries the group that categoryClickListener reads back on click.
            v.setTag(categoryGroup);
            v.setOnClickListener(categoryClickListener);
            return v;
        }
    }
}
