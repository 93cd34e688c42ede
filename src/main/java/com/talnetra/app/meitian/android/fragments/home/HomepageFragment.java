/*
 * Shows the shared "isHomepage" article list as pages of a vertical pager and keeps three date
 * text views in step with the current page. Page 0 is a pull-to-refresh slot: dragging it in plays
 * a frame animation, and selecting it refetches the list. Selecting a page near the end fetches
 * more articles. A tap on an article page opens its detail screen. Loading state is read from the
 * activity's title view, and currentPosition records the last selected page so it can be restored
 * when the adapter is rebound in onActivityCreated.
 */
package com.talnetra.app.meitian.android.fragments.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.activities.ArticleDetailActivity;
import com.talnetra.app.meitian.android.adapters.ArticlePagerAdapter;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.fragments.common.BaseFragment;
import com.talnetra.app.meitian.android.models.ArticleModel;
import com.talnetra.app.meitian.android.models.BaseModel;
import com.talnetra.app.meitian.android.models.datamodels.HomePageArticle;
import com.talnetra.app.meitian.android.stats.EventTracker;
import com.talnetra.app.meitian.android.utils.CustomizedToastUtil;
import com.talnetra.app.meitian.android.utils.Utils;
import com.talnetra.app.meitian.android.views.VerticalViewPager;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public class HomepageFragment extends BaseFragment {

    private static final String LOG_TAG = HomepageFragment.class
            .getSimpleName();

    private VerticalViewPager mVerticalViewPager;
    private ArticlePagerAdapter mPagerAdapter;

    /**
     * Passed only to the pager in initView; this class never reads them again.
     */
    private ImageView mArticleHintView1, mArticleHintView2, mArticleHintView3;
    private TextView mArticlePublishDay1TextView, mArticlePublishDay2TextView,
            mArticlePublishDay3TextView;

    /**
     * -1 means no page has been selected yet, so onActivityCreated moves to page 1; any other
     * value is the last selected page.
     */
    private int currentPosition = -1;
    
    private View titleView;
    private ImageView loadingImgView;

    /**
     * Turns a short press into a tap that opens the current article, while still letting the pager
     * handle swipes.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        private int tolerance = 20;
        private float pointX, pointY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While loading, every event is consumed, so the pager cannot be dragged until loading
            // ends.
            if (isLoading()) {
                return true;
            } else {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    pointX = event.getX();
                    pointY = event.getY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    boolean isSameX;
                    // The bounds are strict, so with tolerance 20 and a press at x=100, a release
                    // at 119 is a tap but one at 120 is not; Y uses the same rule.
                    if ((pointX + tolerance) > event.getX()
                            && (pointX - tolerance) < event.getX()) {
                        isSameX = true;
                    } else {
                        isSameX = false;
                    }
                    boolean isSameY;
                    if ((pointY + tolerance) > event.getY()
                            && (pointY - tolerance) < event.getY()) {
                        isSameY = true;
                    } else {
                        isSameY = false;
                    }
                    boolean isTopArea;
                    // Raw screen Y is used, so a release in the top 100dp of the screen is ignored
                    // whatever the pager's own position on screen.
                    if (event.getRawY() > CommonUtils.dpToPx(100)) {
                        isTopArea = false;
                    } else {
                        isTopArea = true;
                    }
                    
                    if (isSameX && isSameY && !isTopArea) {
                        Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                        int position = mVerticalViewPager.getCurrentItem();
                        // Restricts taps to real article pages: pages before HOMEPAGE_FIXED_OFFSET
                        // and the last page have no article behind them.
                        if (position >= ArticlePagerAdapter.HOMEPAGE_FIXED_OFFSET && position < mPagerAdapter.getCount() -1) {
                            ArticleModel articleModel = ArticleModel.getArticleModel("isHomepage");
                            HomePageArticle mHomePageArticle = articleModel.getArticles().get(position - ArticlePagerAdapter.HOMEPAGE_FIXED_OFFSET);
                            intent.putExtra("article", (Parcelable) mHomePageArticle);
                            getActivity().startActivity(intent);
                        }
                    }
                    break;
                }
                }

                // Returning false passes the event on, so the pager still scrolls after this
                // check.
                return false;
            }
        }
    };

    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Back from deep in the list jumps to page 1 and consumes the key; on page 0 or 1 it
            // returns false, so the activity handles Back as usual.
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (mVerticalViewPager.getCurrentItem() > 1)) {
                mVerticalViewPager.setCurrentItem(1);
                currentPosition = 1;
                mVerticalViewPager.invalidate();
                return true;
            }
            return false;
        }
    };
    
    private BaseModel.Listener loadMoreArticleListener = new BaseModel.Listener() {

        @Override
        public void onSuccess(Object obj) {
            // Callbacks can arrive after the fragment is detached; isAdded() is checked first, so
            // getActivity() is not called while it may be null.
            if (HomepageFragment.this.isAdded() && !HomepageFragment.this.getActivity().isFinishing()) {
                mPagerAdapter.notifyDataSetChanged();
            }
        }

        // A failed load-more is ignored, and the pages shown stay as they were.
        @Override
        public void onError(int code, String message) {
        }
        
    };
    
    private BaseModel.Listener articleRefreshListener = new BaseModel.Listener() {

        @Override
        public void onSuccess(Object obj) {
            if (HomepageFragment.this.isAdded() && !HomepageFragment.this.getActivity().isFinishing()) {
                mPagerAdapter.notifyDataSetChanged();
                // After a refresh the pager moves off the refresh slot at page 0 to the first page
                // after it.
                mVerticalViewPager.setCurrentItem(1);
                currentPosition = 1;
                initCreateTimeViews(1);
                dismissLoading();
            }
        }

        @Override
        public void onError(int code, String message) {
            // Unlike the success path, this runs without the isAdded check.
            dismissLoading();
        }
        
    };

    private BaseModel.Listener articleModelListener = new BaseModel.Listener() {

        @Override
        public void onSuccess(Object obj) {
            if (HomepageFragment.this.isAdded() && !HomepageFragment.this.getActivity().isFinishing()) {
                // The adapter is attached only once the first fetch succeeds, so the pager has no
                // pages until then.
                mVerticalViewPager.setAdapter(mPagerAdapter);
                mPagerAdapter.notifyDataSetChanged();
                mVerticalViewPager.setCurrentItem(1);
                currentPosition = 1;
                initCreateTimeViews(1);
                dismissLoading();
            }
        }

        @Override
        public void onError(int code, String message) {
            if (HomepageFragment.this.isAdded() && !HomepageFragment.this.getActivity().isFinishing()) {
                CustomizedToastUtil.showPrompt(message, false);
                dismissLoading();
            }
        }

    };

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            
            // Position 0 with an offset means the user is dragging between the refresh slot and
            // page 1; the offset nears 1 as page 1 fills the view.
            if (position == 0) {
                if (positionOffset > 0.95f) {
                    dismissLoading();
                } else if (positionOffset < 0.95f && positionOffset > 0.40f) {
                    String packageName = getActivity().getPackageName();
                    // The frame number comes from how far the refresh slot is pulled in: offset
                    // 0.55 gives (int)(100*0.45)=45, so "animation_item_00045". Between 0.40 and
                    // 0.69 this spans frames of about 31 to 59.
                    String resourceName = "animation_item_000" + String.format("%02d", (int) (100 * (1 - positionOffset)));
                    // For the first part of the pull, up to about 0.69, one fixed frame is shown
                    // in place of the computed one.
                    if (positionOffset < 0.95f && positionOffset > 0.69f) {
                        resourceName = "animation_item_00031";
                    } 
                    titleView.setVisibility(View.INVISIBLE);
                    loadingImgView.setVisibility(View.VISIBLE);
                    loadingImgView.setBackgroundResource(getActivity().getResources().getIdentifier(resourceName, "drawable", packageName));
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Any earlier loading display is dismissed first; selecting page 0 then shows it again
            // for the refresh.
            dismissLoading();
            if (position == 0) {
                showLoading();
                ArticleModel articleModel = ArticleModel.getArticleModel("isHomepage");
                articleModel.fetchArticles(articleRefreshListener);
            } else if (position >= mPagerAdapter.getCount() - 2) {
                ArticleModel articleModel = ArticleModel.getArticleModel("isHomepage");
                articleModel.fetchArticles(loadMoreArticleListener);
            }
            initCreateTimeViews(position);
        }
    };

    @Override
    public boolean isLoading() {
        // Loading is signalled only by the title view being GONE.
        return titleView.getVisibility() == View.GONE;
    }

    /**
     * Fills the three date views for a page: preset strings on the leading pages and on the last
     * page, and the featured article's publish date on the pages between.
     */
    private void initCreateTimeViews(int position) {
        String dayTimeStr = null, yearMonthTimeStr = null;
        if (position < ArticlePagerAdapter.HOMEPAGE_FIXED_OFFSET) {
            dayTimeStr = getString(R.string.first_page_day_str);
            yearMonthTimeStr = getString(R.string.first_page_month_str);
        } else if (position >= ArticlePagerAdapter.HOMEPAGE_FIXED_OFFSET
                && position < mPagerAdapter.getCount() - 1) {
            ArticleModel articleModel = ArticleModel.getArticleModel("isHomepage");
            // Article index is the page number minus HOMEPAGE_FIXED_OFFSET, so page
            // HOMEPAGE_FIXED_OFFSET + 2 shows article index 2.
            HomePageArticle mHomePageArticle = articleModel.getArticles().get(position - ArticlePagerAdapter.HOMEPAGE_FIXED_OFFSET);
            yearMonthTimeStr = mHomePageArticle.getFeaturedArticle().getPublishTimeMonthAndYearStr();
            dayTimeStr = mHomePageArticle.getFeaturedArticle().getPublishTimeDayStr();
        } else {
            dayTimeStr = getString(R.string.last_page_day_str);
            yearMonthTimeStr = getString(R.string.last_page_month_str);
        }
        
        // If either string is empty the views keep their old text.
        if (Utils.isNotEmpty(dayTimeStr) && Utils.isNotEmpty(yearMonthTimeStr)) {
            mArticlePublishDay3TextView.setText(yearMonthTimeStr);
            // dayTimeStr must hold at least two characters: "07" puts "0" in the first view and
            // "7" in the second.
            mArticlePublishDay2TextView.setText(dayTimeStr.substring(1, 2));
            mArticlePublishDay1TextView.setText(dayTimeStr.substring(0, 1));
            
            // The pager was given these views in initView; resetting translationY clears any
            // vertical offset left on them.
            mArticlePublishDay1TextView.setTranslationY(0);
            mArticlePublishDay2TextView.setTranslationY(0);
        }
    }

    @Override
    public int getTitleResourceId() {
        return R.string.menu_article_cn_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_homepage, container,
                false);
        // initView needs getActivity(), since the title and loading views are looked up in the
        // activity's layout.
        initView(rootView);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreateView because it needs the activity; every pager
        // callback expects it to exist.
        mPagerAdapter = new ArticlePagerAdapter(getActivity(), "isHomepage");
        ArticleModel articleModel = ArticleModel.getArticleModel("isHomepage");
        // The article model is shared, so a list loaded earlier is reused and bound at once
        // without a new fetch.
        if (articleModel.getArticles().isEmpty()) {
            showLoading();
            articleModel.fetchArticles(articleModelListener);
        } else {
            dismissLoading();
            mVerticalViewPager.setAdapter(mPagerAdapter);
            mPagerAdapter.notifyDataSetChanged();
            if (currentPosition == -1) {
                mVerticalViewPager.setCurrentItem(1);
                currentPosition = 1;
                initCreateTimeViews(1);
            } else if (currentPosition >= 0 && currentPosition < mPagerAdapter.getCount()) {
                mVerticalViewPager.setCurrentItem(currentPosition);
                initCreateTimeViews(currentPosition);
            }
        }
    }

    private void initView(View rootView) {
        mVerticalViewPager = (VerticalViewPager) rootView
                .findViewById(R.id.viewPager);
        mVerticalViewPager.setOnPageChangeListener(mPageChangeListener);
        mVerticalViewPager.destroyDrawingCache();
        mVerticalViewPager.setOnTouchListener(onTouchListener);
        
        // These two views belong to the activity, not this fragment's layout; isLoading and the
        // refresh animation toggle them.
        titleView = getActivity().findViewById(R.id.topbar_title);
        loadingImgView = (ImageView) getActivity().findViewById(R.id.loading_dialog);

        mArticlePublishDay1TextView = (TextView) rootView
                .findViewById(R.id.article_publish_time1);
        mArticlePublishDay2TextView = (TextView) rootView
                .findViewById(R.id.article_publish_time2);
        mArticlePublishDay3TextView = (TextView) rootView
                .findViewById(R.id.article_publish_time3);

        mArticleHintView1 = (ImageView) rootView
                .findViewById(R.id.article_page_hint1);
        mArticleHintView2 = (ImageView) rootView
                .findViewById(R.id.article_page_hint2);
        mArticleHintView3 = (ImageView) rootView
                .findViewById(R.id.article_page_hint3);

        mVerticalViewPager.setArticlePublishDayView(
                mArticlePublishDay1TextView, mArticlePublishDay2TextView,
                mArticlePublishDay3TextView);

        mVerticalViewPager.setArticleHintView(mArticleHintView1,
                mArticleHintView2, mArticleHintView3);

        mArticlePublishDay1TextView
                .setTypeface(MeiTianApplication.getInstance()
                        .getRobotoLightFont());
        mArticlePublishDay2TextView
                .setTypeface(MeiTianApplication.getInstance()
                        .getRobotoLightFont());
        mArticlePublishDay3TextView
                .setTypeface(MeiTianApplication.getInstance()
                        .getRobotoLightFont());

        // Focusable in touch mode lets the root view receive key events, so the Back handler can
        // fire.
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(mKeyListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // currentPosition is not written here, so it survives only while this fragment object
        // lives.
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // LOG_TAG, the simple class name, is the key reported for this screen on resume and pause.
        EventTracker.onFragmentResume(LOG_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onFragmentPause(LOG_TAG);
    }
}
