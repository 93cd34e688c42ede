/*
 * Shows a scrolling list of articles of one type, with pull-to-refresh and load-more. The type
 * comes from the arguments set by newInstance, or from saved state after the fragment is
 * recreated. The adapter wraps the list returned by the model's getArticles, and the fetch
 * callbacks never hand results to it; they only notify it, so the rows shown are whatever that
 * list holds. The first fetch runs in onActivityCreated. Later fetches come from the list's
 * refresh and load-more callbacks. Every successful fetch ends by stopping the list's refresh and
 * load-more indicators.
 */
package com.talnetra.app.meitian.android.fragments.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.adapters.DetailedArticleAdapter;
import com.talnetra.app.meitian.android.models.ArticleModel;
import com.talnetra.app.meitian.android.models.BaseModel;
import com.talnetra.app.meitian.android.stats.EventTracker;
import com.talnetra.app.meitian.android.utils.CustomizedToastUtil;
import com.talnetra.app.meitian.android.utils.Utils;
import com.talnetra.app.meitian.android.views.XListView.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public class CommonArticleListFragment extends Fragment {
    private static final String LOG_TAG = "CommonArticleListFragment";

    private XListView articlesListView;

    private View mEmptyView;

    private DetailedArticleAdapter articleAdapter;

    private String articleType;

    /**
     * The type goes into the arguments Bundle, which the framework keeps and reattaches when it
     * recreates the fragment through the no-argument constructor.
     */
    public static CommonArticleListFragment newInstance(String articleType) {
        CommonArticleListFragment articleListFragment = new CommonArticleListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("articleType", articleType);
        articleListFragment.setArguments(bundle);

        return articleListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_common_detail, container, false);

        // A saved type takes precedence; the arguments are read only when no saved value exists.
        if (savedInstanceState != null) {
            articleType = savedInstanceState.getString("articleType");
        }

        if (articleType == null) {
            articleType = getArguments().getString("articleType");
        }

        initLayout(rootView);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the type under the same key onCreateView reads back.
        outState.putString("articleType", articleType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter reads the model's list directly, so notifying here redraws any changes made
        // to that list while the fragment was paused.
        articleAdapter.notifyDataSetChanged();
        EventTracker.onFragmentResume("CommonArticleListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onFragmentPause("CommonArticleListFragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The initial fetch uses the listener that reattaches the adapter, unlike the refresh and
        // load-more paths.
        ArticleModel.getArticleModel(articleType).fetchArticles(favoriteArticleListener);

    }

    private void initLayout(View rootView) {
        articlesListView = (XListView) rootView.findViewById(R.id.common_detail_list_view);
        mEmptyView = rootView.findViewById(R.id.empty_view);

        // articleType must already be set, which onCreateView does before calling this method.
        articleAdapter = new DetailedArticleAdapter(getActivity(), ArticleModel.getArticleModel(articleType).getArticles());
        articlesListView.setAdapter(articleAdapter);
        // Enabling pull-load turns on the footer that triggers onLoadMore.
        articlesListView.setPullLoadEnable(true);
        articlesListView.setXListViewListener(listViewListener);
        articlesListView.setDivider(getActivity().getResources().getDrawable(R.drawable.account_item_divider));

        // The divider is 0.5 dp, converted to pixels for the current screen density.
        articlesListView.setDividerHeight(CommonUtils.dpToPx(0.5f));
        // The empty view is shown instead of the list whenever the adapter has no items.
        articlesListView.setEmptyView(mEmptyView);

    }

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Refresh and load-more use the same model and listener and differ only by the
            // trailing false argument.
            ArticleModel.getArticleModel(articleType).fetchArticles(refreshFavoriteArticleListener,false);
        }

        @Override
        public void onLoadMore() {
            ArticleModel.getArticleModel(articleType).fetchArticles(refreshFavoriteArticleListener);
        }
    };

    private String getRefreshTime(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss MMM yyyy", Locale.ENGLISH);
        Date date = new Date(timestamp);

        return formatter.format(date);
    }

    private void articlesLoadEnd() {
        // Both indicators are stopped because the same listener serves refresh and load-more and
        // cannot tell which one started the fetch.
        articlesListView.stopLoadMore();
        articlesListView.stopRefresh();
    }

    private BaseModel.Listener favoriteArticleListener = new BaseModel.Listener() {
        @Override
        public void onSuccess(Object result) {
            // Callbacks can arrive after the fragment has been detached or while the activity is
            // finishing; checking isAdded first means getActivity() is not null here.
            if (isAdded() && !getActivity().isFinishing()) {
                // Setting the adapter again makes the ListView reset its layout from the adapter
                // before the change notice.
                articlesListView.setAdapter(articleAdapter);
                articleAdapter.notifyDataSetChanged();
                articlesListView.invalidate();
                articlesLoadEnd();
            }
        }

        @Override
        public void onError(int resId, String error) {
            if (isAdded() && !getActivity().isFinishing()) {
                // Unlike the refresh listener's error path, this path only shows the message and
                // leaves the list's indicators running.
                CustomizedToastUtil.showPrompt(error, false);
            }
        }
    };

    private BaseModel.Listener refreshFavoriteArticleListener = new BaseModel.Listener() {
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
                // Stopping the indicators on error too returns the list to idle, so the user can
                // pull again.
                CustomizedToastUtil.showPrompt(error, false);
                articlesLoadEnd();
            }
        }
    };
}
