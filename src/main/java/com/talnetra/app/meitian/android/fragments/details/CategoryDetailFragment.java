/*
 * Shows a scrolling list of articles for one category group, with pull-to-refresh and load-more.
 * Every model lookup and every fetch goes through categoryGroupKey, passing "byCategoryGroup" and
 * that key. The key comes from the CategoryGroup given to setCategoryGroup; after recreation only
 * the saved id string is left. The first fetch runs in onActivityCreated, and later fetches come
 * from the list's callbacks. The adapter wraps the model's getArticles list, so the fetch
 * callbacks only notify it and then stop the list's refresh and load-more indicators.
 */
package com.talnetra.app.meitian.android.fragments.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.adapters.DetailedArticleAdapter;
import com.talnetra.app.meitian.android.models.ArticleModel;
import com.talnetra.app.meitian.android.models.BaseModel;
import com.talnetra.app.meitian.android.models.datamodels.CategoryGroup;
import com.talnetra.app.meitian.android.stats.EventTracker;
import com.talnetra.app.meitian.android.utils.CustomizedToastUtil;
import com.talnetra.app.meitian.android.utils.Utils;
import com.talnetra.app.meitian.android.views.XListView.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public class CategoryDetailFragment extends Fragment {
    private static final String LOG_TAG = "CategoryDetailFragment";

    private XListView articlesListView;

    private DetailedArticleAdapter articleAdapter;

    private CategoryGroup categoryGroup;

    /**
     * Key used in the saved-state Bundle for the group id string.
     */
    private static final String KEY_CATEGORY_GROUP_ID = "categoryGroupId";

    /**
     * Holds the id restored from saved state; categoryGroupKey reads it only when categoryGroup is
     * null.
     */
    private String categoryGroupId;

    /**
     * Must be called before onCreateView, because every later step reads the group's id. The id is
     * kept in saved state, so a recreated fragment restores it from there.
     */
    public void setCategoryGroup(CategoryGroup categoryGroup) {
        this.categoryGroup = categoryGroup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_category_detail, container, false);

        initLayout(rootView);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A group passed to setCategoryGroup before onCreate takes precedence, so the saved id is
        // restored only when no group object is present.
        if (savedInstanceState != null && categoryGroup == null) {
            categoryGroupId = savedInstanceState.getString(KEY_CATEGORY_GROUP_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the string form is saved, so a recreated fragment without the group object still
        // fetches the same group.
        outState.putString(KEY_CATEGORY_GROUP_ID, categoryGroupKey());
    }

    private String categoryGroupKey() {
        // A group whose id is 42 yields "42". After recreation with no setter call, categoryGroup
        // is null and the restored "42" is returned. With neither set, the result is null.
        return categoryGroup != null ? String.valueOf(categoryGroup.getCategoryGroupId()) : categoryGroupId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The key is used twice, once to pick the model and once as the fetch argument, and both
        // calls must agree on it.
        ArticleModel.getArticleModel("byCategoryGroup", categoryGroupKey()).
                fetchArticles(categoryGroupKey(), categoryArticleListener);

    }

    private void initLayout(View rootView) {
        articlesListView = (XListView) rootView.findViewById(R.id.common_detail_list_view);

        // The adapter's list comes from the model looked up with the same two arguments every
        // fetch uses.
        articleAdapter = new DetailedArticleAdapter(getActivity(), ArticleModel.getArticleModel("byCategoryGroup", categoryGroupKey()).getArticles());
        articlesListView.setAdapter(articleAdapter);
        articlesListView.setPullLoadEnable(true);
        articlesListView.setXListViewListener(listViewListener);
        articlesListView.setDivider(getActivity().getResources().getDrawable(R.drawable.account_item_divider));
        articlesListView.setDividerHeight(CommonUtils.dpToPx(0.5f));
        // Stops the list from drawing a divider after its header views.
        articlesListView.setHeaderDividersEnabled(false);
    }

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Refresh and load-more differ only by the trailing false argument; both report to the
            // same listener.
            ArticleModel.getArticleModel("byCategoryGroup", categoryGroupKey()).
                    fetchArticles(categoryGroupKey(), refreshCategoryArticleListener, false);
        }

        @Override
        public void onLoadMore() {
            ArticleModel.getArticleModel("byCategoryGroup", categoryGroupKey()).
                    fetchArticles(categoryGroupKey(), refreshCategoryArticleListener);
        }
    };

    private String getRefreshTime(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss MMM yyyy", Locale.ENGLISH);
        Date date = new Date(timestamp);

        return formatter.format(date);
    }

    private void articlesLoadEnd() {
        // Both indicators are stopped because one listener serves refresh and load-more without
        // knowing which started the fetch.
        articlesListView.stopLoadMore();
        articlesListView.stopRefresh();
    }

    private BaseModel.Listener categoryArticleListener = new BaseModel.Listener() {
        @Override
        public void onSuccess(Object result) {
            // Skips UI work when the fragment is detached or the activity is finishing; isAdded is
            // checked first, so getActivity() is not null here.
            if (isAdded() && !getActivity().isFinishing()) {
                // Setting the adapter again makes the ListView reset its layout before the change
                // notice.
                articlesListView.setAdapter(articleAdapter);
                articleAdapter.notifyDataSetChanged();
                articlesListView.invalidate();
                articlesLoadEnd();
            }
        }

        @Override
        public void onError(int resId, String error) {
            if (isAdded() && !getActivity().isFinishing()) {
                // The initial-load error only shows the message and leaves the list's indicators
                // as they are.
                CustomizedToastUtil.showPrompt(error, false);
            }
        }
    };

    private BaseModel.Listener refreshCategoryArticleListener = new BaseModel.Listener() {
        @Override
        public void onSuccess(Object result) {
            if (isAdded() && !getActivity().isFinishing()) {
                articleAdapter.notifyDataSetChanged();
                articlesLoadEnd();
            }
        }

        @Override
        public void onError(int resId, String error) {
            if (isAdded() && !getActivity().isFinishing()) {
                // Stopping the indicators after the message returns the list to idle, so a later
                // pull can retry.
                CustomizedToastUtil.showPrompt(error, false);
                articlesLoadEnd();
            }
        }
    };


    //统计相关
    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause report under the same fixed name, so the tracker can pair the two
        // events.
        EventTracker.onFragmentResume("CategoryDetailFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onFragmentPause("CategoryDetailFragment");
    }
}
