/*
 * Shows one article in full: a cover image, the article page in a WebView, an author panel, a list
 * of related articles, and a bottom bar with vote and comment counts. The caller sets the article
 * and a Handler before the view is created; onCreateView then binds the views, renders at once if
 * the article URL is known, and requests the full article info. The page load and the full-info
 * response come back in either order, and two flags make sure that whichever finishes second fills
 * in the author and related-article panels. Vote state is kept per article in SharedPreferences
 * and is also carried on the vote count view's tag.
 */
package com.talnetra.app.meitian.android.fragments.details;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.activities.ArticleCommentActivity;
import com.talnetra.app.meitian.android.activities.AuthorDetailActivity;
import com.talnetra.app.meitian.android.adapters.DetailedArticleAdapter;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.datamodels.Article;
import com.talnetra.app.meitian.android.models.datamodels.Author;
import com.talnetra.app.meitian.android.models.datamodels.Category;
import com.talnetra.app.meitian.android.models.datamodels.HomePageArticle;
import com.talnetra.app.meitian.android.models.datamodels.Image;
import com.talnetra.app.meitian.android.stats.EventTracker;
import com.talnetra.app.meitian.android.tasks.ArticleTask;
import com.talnetra.app.meitian.android.utils.OfflineDownloadManager;
import com.talnetra.app.meitian.android.utils.Utils;
import com.talnetra.app.meitian.android.views.BounceScrollView;
import com.talnetra.app.meitian.android.views.FullExtendedListView;
import com.talnetra.app.meitian.android.views.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public class ArticleDetailFragment extends Fragment {


    private static final String LOG_TAG = "ArticleDetailFragment";
    private BounceScrollView mScrollView;
    private LinearLayout mArticleCoverLayout;
    private ImageView mArticleCoverBackgroundImageView;
    private ImageView mArticleCoverReplaceMentImageView;
    private WebView mArticleContentWebView;
    private ImageView placeHolderImageView;
    private LinearLayout mAuthorContentPanel; //panel that contains author info
    private ImageView mAuthorAvatarImageView; //author avatar
    private TextView mAuthorDescTextView;//authorDesc
    private TextView mAuthorNameTextView;
    private TextView authorDividerTitleTextView;//authorDividePanel
    private LinearLayout relatedArticlesLayout;//panerlayout
    private FullExtendedListView mRelatedArticlesListView;
    private TextView relatedArticlesDividerTitleTextView;
    private LinearLayout bottomBarLayout; //bottom bar
    private ImageView voteIconImageView;
    private TextView voteNumTextView;
    private TextView commentNumTextView;
    private LinearLayout voteLayout;
    private LinearLayout commentLayout;
    /**
     * Must be set through setHomePageArticle before the view is created, because
     * fetchRelatedArticles reads its article id without a null check; parseResponse later replaces
     * its article, images, author and category with the server's data.
     */
    private HomePageArticle homePageArticle;
    private FragmentManager mFragmentManager;
    private DetailedArticleAdapter mRelatedArticlesAdapter;
    private SlidingMenu mSlidingMenu;
    /**
     * Set once parseResponse has built mRelatedArticles, so that setupOtherContent knows it may
     * fill the author and related panels itself.
     */
    private boolean mIsFullInfoFetched;
    /**
     * Set by the WebView client after the page finishes or fails, so a later parseResponse fills
     * the panels at once instead of leaving it to setupOtherContent.
     */
    private boolean mIsOpenningAnimationDone;
    /**
     * Built afresh on each successful parse, empty rather than null when the response has no
     * related articles.
     */
    private List<HomePageArticle> mRelatedArticles;
    /**
     * Receives a Message with arg1 set to 1 from setupOtherContent; it must be set before the page
     * finishes loading, since it is used without a null check.
     */
    private Handler handler;

    /**
     * Opens the comment screen with the current article as a Parcelable extra under the key
     * "article".
     */
    private View.OnClickListener commentListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), ArticleCommentActivity.class);
            intent.putExtra("article", (Parcelable) homePageArticle);
            getActivity().startActivity(intent);
        }
    };


    /**
     * Attached only in setupAuthorAndRelatedArticles, so the author screen can open only after the
     * full info has filled the author.
     */
    private View.OnClickListener authorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), AuthorDetailActivity.class);
            intent.putExtra("author", (Parcelable) homePageArticle.getAuthor());
            getActivity().startActivity(intent);
        }
    };

    /**
     * The vote tag was already flipped by voteListener before the request, so on status 0 it holds
     * the new state. The icon and the stored flag follow that state, and the shown count is taken
     * from the server's like number, 0 if absent.
     */
    private Response.Listener<JSONObject> successVoteListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            int status = response.optInt("status");
            if (status == 0) {
                boolean isVoted = (Boolean) voteNumTextView.getTag();
                JSONObject res = response.optJSONObject("result");
                int like = res.optInt("like", 0);
                homePageArticle.getArticle().setLikeNum(like);
                if (isVoted) {
                    voteIconImageView.setImageResource(R.drawable.icon_vote_enable);
                } else {
                    voteIconImageView.setImageResource(R.drawable.btn_vote);
                }
                saveVoteStatusLocal(isVoted);
                voteNumTextView.setText(String.valueOf(
                        homePageArticle.getArticle().getLikeNum()));
            }
        }
    };

    /**
     * The tag is the Boolean set in setupContent. For example, with the tag true the request sends
     * 0 (withdraw), and the tag becomes false before the answer arrives, so successVoteListener
     * sees the new state.
     */
    private View.OnClickListener voteListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            boolean isVoted = (Boolean) voteNumTextView.getTag();
            voteNumTextView.setTag(!isVoted);
            ArticleTask.setVoteArticle(homePageArticle.getArticle().getArticleId(),
                    isVoted ? 0 : 1, successVoteListener);
        }
    };
    /**
     * Zooms the cover while the scroll view is pulled past its top. The scale is 1 + |scrollY| ×
     * 0.3 / maxDistance; with maxDistance 200 and scrollY -100 that gives 1.15. Back at exactly 0
     * the scale resets to 1, and positive scrolls leave it untouched.
     */
    private android.view.ViewTreeObserver.OnScrollChangedListener mOnScrollListener = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {
            // setupContent sets this field to null when no cover URL was found, which turns the
            // zoom off.
            if (mArticleCoverBackgroundImageView == null) {
                return;
            }
            int scrollY = mScrollView.getScrollY();
            int maxDistance = mScrollView.getMaxYOverscrollDistance();

            if (scrollY < 0) {
                mArticleCoverBackgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mArticleCoverBackgroundImageView.setScaleX((Math.abs(scrollY) * 0.3f/ maxDistance) + 1.0f);
                mArticleCoverBackgroundImageView.setScaleY((Math.abs(scrollY) * 0.3f / maxDistance) + 1.0f);
            } else if (scrollY == 0) {
                mArticleCoverBackgroundImageView.setScaleX(1f);
                mArticleCoverBackgroundImageView.setScaleY(1f);
            }

        }
    };

    /**
     * Decides on each change of scroll direction which fade to apply to the bottom bar, using its
     * alpha to avoid repeating a fade already applied.
     */
    private BounceScrollView.OnScrollDirectionChangeListener onScrollDirectionChangeListener = new BounceScrollView.OnScrollDirectionChangeListener() {

        @Override
        public void onUp() {
            // True while more than 49dp of content lies below the visible bottom and the view is
            // scrolled past its top. For example, with a 2000px child, 49dp = 147px, a 1000px view
            // and a scroll of 500, 1853 > 1500 picks the first branch; at a scroll of 900, 1853 >
            // 1900 fails and the else branch runs.
            if (mScrollView.getChildAt(0).getMeasuredHeight() - CommonUtils.dpToPx(49) > mScrollView.getHeight() + mScrollView.getScrollY() &&
                    mScrollView.getScrollY() > 0) {
                // The true-argument fade runs only while the bar is fully opaque, so repeated
                // upward scrolls do not restart it.
                if (bottomBarLayout.getAlpha() == 1) {
                    ViewUtils.fadeInOrOut(bottomBarLayout, true);
                }
            } else {
                ViewUtils.fadeInOrOut(bottomBarLayout, false);
            }
        }

        @Override
        public void onDown() {
            // Mirrors onUp: the false-argument fade runs only when the bar is fully transparent.
            if (bottomBarLayout.getAlpha() == 0) {
                ViewUtils.fadeInOrOut(bottomBarLayout, false);
            }
        }
    };
    private Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // The response can arrive after the fragment was removed or while its activity is
            // closing; parsing then would touch getActivity() and views that no longer belong to a
            // live screen.
            if (!isAdded() || getActivity().isFinishing()) {
                return;
            }
            parseResponse(response);
        }
    };
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Without an article URL the content waits for this answer; a blank page still brings
            // up the panels.
            if (isAdded() && TextUtils.isEmpty(homePageArticle.getArticle().getUrl())) {
                setupContent();
            }
        }
    };

    /**
     * Can return null once setupContent has found no cover URL.
     */
    public ImageView getArticleImageView() {
        return mArticleCoverBackgroundImageView;
    }

    /**
     * Stores "true" or "false" under a key built from the article id, so each article keeps its
     * own vote state; commit writes synchronously.
     */
    private void saveVoteStatusLocal(boolean save) {
        SharedPreferences mySharedPreferences = MeiTianApplication.getInstance().
                getSharedPreferences("article_detail_info", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("vote_info_" + homePageArticle.getArticle().getArticleId(), String.valueOf(save));
        editor.commit();
    }

    /**
     * An article with no stored entry counts as not voted; any stored text other than "true"
     * (ignoring case) also reads as false.
     */
    private boolean getVoteStatus() {
        SharedPreferences settings = MeiTianApplication.getInstance().
                getSharedPreferences("article_detail_info", Activity.MODE_PRIVATE);
        String value = settings.getString("vote_info_" + homePageArticle.getArticle().getArticleId(), null);
        return value != null ? Boolean.valueOf(value) : false;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Called on the main thread by successListener. A missing status defaults to -999, so only an
     * explicit 0 is handled. Top-level images are kept only when they have a URL, and the current
     * list is replaced only if at least one survives. The article is replaced, and the content
     * rendered again, only when the new article has an id. Author, category and related articles
     * are always replaced.
     */
    private void parseResponse(JSONObject response) {
        int status = response.optInt("status", -999);
        if (status == 0) {
            // Parse result
            JSONObject resultObject = response.optJSONObject("result");
            if (resultObject != null) {
                // Parse image
                JSONArray jsonArray = resultObject.optJSONArray("image");
                if (jsonArray != null && jsonArray.length() > 0) {
                    ArrayList<Image> imageList = new ArrayList<Image>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject imageObject = jsonArray.optJSONObject(i);
                        Image image = new Image(imageObject);
                        if (!TextUtils.isEmpty(image.getImageUrl())) {
                            imageList.add(image);
                        }
                    }
                    if (!imageList.isEmpty()) {
                        homePageArticle.setImageList(imageList);
                    }
                }
                // Parse article
                JSONObject articleObj = resultObject
                        .optJSONObject("article");
                Article article = new Article(articleObj);
                // An article without an id leaves the existing article and its on-screen content
                // untouched.
                if (!TextUtils.isEmpty(article.getArticleId())) {
                    homePageArticle.setArticle(article);
                    // This can be a second run of setupContent after initLayout already rendered
                    // the cover and started the page.
                    setupContent();
                }
                // parse author
                homePageArticle.setAuthor(new Author(resultObject
                        .optJSONObject("author")));
                homePageArticle.setCategory(new Category(resultObject
                        .optJSONObject("category")));
                // related article
                jsonArray = resultObject
                        .optJSONArray("relatedArticle");
                // Related entries are not filtered by image URL, unlike the top-level images
                // above.
                mRelatedArticles = new ArrayList<HomePageArticle>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObj = jsonArray.optJSONObject(i);
                        HomePageArticle hpArticle = new HomePageArticle(Image.UrlType.UNDEFINED.getType());
                        hpArticle.setArticle(new Article(
                                jsonObj.optJSONObject("article")));
                        JSONArray imageArray = jsonObj.optJSONArray("image");
                        if (imageArray != null) {
                            ArrayList<Image> imageList = new ArrayList<Image>();
                            int len = imageArray.length();
                            for (int j = 0; j < len; j++) {
                                imageList.add(new Image(imageArray.optJSONObject(j)));
                            }
                            hpArticle.setImageList(imageList);
                        }
                        hpArticle.setAuthor(new Author(
                                jsonObj.optJSONObject("author")));
                        hpArticle.setCategory(new Category(
                                jsonObj.optJSONObject("category")));
                        mRelatedArticles.add(hpArticle);
                    }
                }
                // Covers the case where the page loaded first; otherwise setupOtherContent does
                // this once the page finishes, which is why the flag below must be set even when
                // nothing is drawn here.
                if (mIsOpenningAnimationDone) {
                    setupAuthorAndRelatedArticles(mRelatedArticles);
                }
                mIsFullInfoFetched = true;
            }
        }
    }

    public void setHomePageArticle(HomePageArticle homePageArticle) {
        this.homePageArticle = homePageArticle;
    }

    public void setSlidingMenu(SlidingMenu mSlidingMenu) {
        this.mSlidingMenu = mSlidingMenu;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * initLayout runs before the request starts so that every view the callbacks touch already
     * exists. The layout is inflated without a parent, so its root layout params are not resolved
     * against the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_detail, null);
        initLayout(view);
        fetchRelatedArticles();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops any page still loading, so the WebView client callbacks, which return early once
        // the fragment is no longer added, are not left running.
        mArticleContentWebView.stopLoading();
    }

    /**
     * Starts the full-info request; the answer goes to successListener or errorListener, and
     * either one can render the content.
     */
    private void fetchRelatedArticles() {
        if (isAdded()) {
            ArticleTask.getArticleFullInfo(
                    homePageArticle.getArticle().getArticleId(), successListener,
                    errorListener);
        }
    }

    /**
     * Binds every view and wires the vote and comment clicks. The two divider titles share one id,
     * so each is looked up inside its own panel. The author and related panels stay hidden until
     * both the page and the full info are ready. Content is rendered here only when the article
     * already has a URL; otherwise parseResponse or errorListener triggers it.
     */
    private void initLayout(View view) {
        mScrollView = (BounceScrollView) view.findViewById(R.id.scroll_view);
        mArticleCoverLayout = (LinearLayout) view.findViewById(R.id.article_cover_image_layout);
        mArticleCoverBackgroundImageView = (ImageView) view.findViewById(R.id.article_cover_background);
        mArticleCoverReplaceMentImageView = (ImageView) view.findViewById(R.id.article_cover_replacement);
        mArticleContentWebView = (WebView) view.findViewById(R.id.article_content);
        placeHolderImageView = (ImageView) view.findViewById(R.id.place_holder);

        mAuthorContentPanel = (LinearLayout) view.findViewById(R.id.author_panel);
        mAuthorAvatarImageView = (ImageView) view.findViewById(R.id.author_avatar);
        mAuthorNameTextView = (TextView) view.findViewById(R.id.author_name);
        mAuthorDescTextView = (TextView) view.findViewById(R.id.author_desc);

        relatedArticlesLayout = (LinearLayout) view.findViewById(R.id.related_articles_layout);
        mRelatedArticlesListView = (FullExtendedListView) view.findViewById(R.id.related_articles);
        authorDividerTitleTextView = (TextView) mAuthorContentPanel
                .findViewById(R.id.title_name);
        authorDividerTitleTextView.setText(R.string.menu_author_cn_name);
        relatedArticlesDividerTitleTextView = (TextView) relatedArticlesLayout
                .findViewById(R.id.title_name);
        relatedArticlesDividerTitleTextView.setText(R.string.related_recommend);

        bottomBarLayout = (LinearLayout) view.findViewById(R.id.bottom_bar);
        voteLayout = (LinearLayout) view.findViewById(R.id.vote_layout);
        voteIconImageView = (ImageView) view.findViewById(R.id.btn_vote);
        voteNumTextView = (TextView) view.findViewById(R.id.vote_number);
        commentNumTextView = (TextView) view.findViewById(R.id.comment_number);
        commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
        commentLayout.setOnClickListener(commentListener) ;
        voteLayout.setOnClickListener(voteListener);

        mAuthorContentPanel.setVisibility(View.GONE);
        relatedArticlesLayout.setVisibility(View.GONE);

        if (homePageArticle != null && !TextUtils.isEmpty(homePageArticle.getArticle().getUrl())) {
            setupContent();
        }

    }

    /**
     * Loads the author's avatar cropped to a circle with the default avatar as placeholder, or
     * shows the default when there is no URL. It fills the author's name and introduction, builds
     * a new adapter over the given list and shows the related panel, even when the list is empty.
     */
    private void setupAuthorAndRelatedArticles(List<HomePageArticle> articles) {
        String url = null;
        if (homePageArticle.getAuthor() != null
                && Utils.isNotEmptyAndNull(homePageArticle.getAuthor().getAvatarUrl())) {
            url = homePageArticle.getAuthor().getAvatarUrl();
        }
        // url stays null unless the author has a usable avatar URL, so this check also covers a
        // missing author for the avatar step.
        if (Utils.isNotEmpty(url)) {
            Glide.with(getActivity())
                    .load(url)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()))
                    .placeholder(R.drawable.default_user_avatar)
                    .into(mAuthorAvatarImageView);
        } else {
            mAuthorAvatarImageView
                    .setImageResource(R.drawable.default_user_avatar);
        }
        mAuthorDescTextView.setTypeface(MeiTianApplication.getInstance().getXinGothicFont());
        mAuthorDescTextView.setTypeface(MeiTianApplication.getInstance().getXinGothicFont());
        mAuthorNameTextView.setText(homePageArticle.getAuthor().getAuthorName());
        mAuthorDescTextView.setText(homePageArticle.getAuthor().getIntroduction());
        mAuthorContentPanel.setOnClickListener(authorClickListener);

        // setup the related articles ListView
        mRelatedArticlesAdapter = new DetailedArticleAdapter(getActivity(), articles);
        mRelatedArticlesListView.setAdapter(mRelatedArticlesAdapter);
        mRelatedArticlesAdapter.notifyDataSetChanged();
        relatedArticlesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs each time the page finishes or fails: it reveals the author panel and bottom bar, hides
     * the placeholder and attaches both scroll listeners. It then notifies the host handler and
     * fills the panels if the full info has already arrived.
     */
    private void setupOtherContent() {
        mAuthorContentPanel.setVisibility(View.VISIBLE);
        placeHolderImageView.setVisibility(View.GONE);
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(
                mOnScrollListener);
        bottomBarLayout.setVisibility(View.VISIBLE);
        mScrollView.setOnScrollDirectionChangeListener(onScrollDirectionChangeListener);

        Message msg = new Message();
        msg.arg1 = 1;
        handler.sendMessage(msg);

        // A non-null mRelatedArticles alone is not enough; the flag confirms that parseResponse
        // has finished filling author and category too.
        if (mIsFullInfoFetched && mRelatedArticles != null) {
            setupAuthorAndRelatedArticles(mRelatedArticles);
        }
    }

    /**
     * Enables JavaScript, caching and image loading, then installs one of two clients. Articles
     * held by OfflineDownloadManager get a client that serves each request from the download
     * cache. Other articles get a client that keeps every link inside the app. Both clients call
     * setupOtherContent on finish or error, so the panels appear even when loading fails.
     */
    private void loadWebviewContent() {
        mArticleContentWebView.getSettings().setBlockNetworkImage(false);
        mArticleContentWebView.getSettings().setBlockNetworkLoads(false);
        mArticleContentWebView.getSettings().setJavaScriptEnabled(true);
        mArticleContentWebView.getSettings().setAppCacheEnabled(true);
        mArticleContentWebView.getSettings().setLoadsImagesAutomatically(true);


        mArticleContentWebView
                .removeJavascriptInterface("searchBoxJavaBredge_");
        if (OfflineDownloadManager.getInstance().isInCache(
                homePageArticle.getArticle().getArticleId())) {
            mArticleContentWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The page can finish after the fragment is removed; setupOtherContent would
                    // then touch views and the handler of a screen that is gone.
                    if (!isAdded()) {
                        return;
                    }
                    super.onPageFinished(view, url);
                    setupOtherContent();
                    mIsOpenningAnimationDone = true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    if (!isAdded()) {
                        return;
                    }
                    setupOtherContent();
                    mIsOpenningAnimationDone = true;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view,
                                                                  String url) {
                    // Returning null from shouldInterceptRequest lets the WebView fetch that
                    // request normally.
                    WebResourceResponse response = OfflineDownloadManager
                            .getInstance().processUrl(url);
                    return response;
                }

            });
        } else {
            mArticleContentWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // article links on the app's site are opened with a VIEW intent, all other links are ignored
                    if (url.contains("news-site.example") && url.contains("/app/article")) {
                        Uri mUri = Uri.parse(url);

                        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                        startActivity(intent);
                    }
                    // Returning true for every URL means the WebView never navigates away from the
                    // article itself.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!isAdded()) {
                        return;
                    }
                    super.onPageFinished(view, url);
                    setupOtherContent();
                    mIsOpenningAnimationDone = true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    if (!isAdded()) {
                        return;
                    }
                    setupOtherContent();
                    mIsOpenningAnimationDone = true;
                }
            });
        }
        if (Utils.isNotEmptyAndNull(homePageArticle.getArticle().getUrl())) {
            mArticleContentWebView.loadUrl(homePageArticle.getArticle().getUrl());
        } else {
            // Loading a blank page still fires onPageFinished, which is what brings up the panels
            // when there is no URL.
            mArticleContentWebView.loadUrl("about:blank");
        }
    }

    /**
     * Grows the cover to full width by animating the left and right margins from their current
     * value to 0 over 500 ms, with the top margin kept in proportion. For example, left 20 and top
     * 60 give a scale of 3, so at value 10 the top margin is 30. At the same time the scroll view
     * slides up from one of its own heights below.
     */
    private void animationForHomePageArticle() {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mArticleCoverLayout.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(params.leftMargin, 0);
        final float scale = (float) params.topMargin / params.leftMargin;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                params.topMargin = (int) ((int) valueAnimator.getAnimatedValue() * scale);
                params.leftMargin = (int) valueAnimator.getAnimatedValue();
                params.rightMargin = (int) valueAnimator.getAnimatedValue();
                mArticleCoverLayout.requestLayout();
            }
        });
        animator.setDuration(500);
        animator.start();

        TranslateAnimation scrollTranslation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // Configure the animation
        scrollTranslation.setDuration(500);
        scrollTranslation
                .setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {

                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    // The page starts loading only after the slide ends, so the page-finish
                    // callbacks, and with them the panels, always come after the animation.
                    public void onAnimationEnd(Animation animation) {
                        loadWebviewContent();
                    }
                });
        mScrollView.startAnimation(scrollTranslation);
    }

    /**
     * Picks the cover URL in the order TOP, HOMEPAGE, FOCUS, BANNER, but a homepage-type article
     * always prefers its homepage image. It applies the stored vote state and counts, then either
     * animates (homepage type) or fixes the cover layout and loads the page directly. It can run
     * twice per view, from initLayout and again from parseResponse or errorListener.
     */
    private void setupContent() {
        // An earlier run without a cover URL cleared the field, so the view is looked up again.
        ImageView coverView = (ImageView) mArticleCoverLayout.findViewById(R.id.article_cover_background);
        mArticleCoverBackgroundImageView = coverView;
        String url = null;
        if (homePageArticle.getImage(Image.UrlType.TOP.getType()) != null && Utils.isNotEmptyAndNull(homePageArticle.getImage(Image.UrlType.TOP.getType()).getImageUrl())) {
            url = homePageArticle.getImage(Image.UrlType.TOP.getType()).getImageUrl();
        } else if (homePageArticle.getImage(Image.UrlType.HOMEPAGE.getType()) != null && Utils.isNotEmptyAndNull(homePageArticle.getImage(Image.UrlType.HOMEPAGE.getType()).getImageUrl())) {
            url = homePageArticle.getImage(Image.UrlType.HOMEPAGE.getType()).getImageUrl();
        } else if (homePageArticle.getImage(Image.UrlType.FOCUS.getType()) != null && Utils.isNotEmptyAndNull(homePageArticle.getImage(Image.UrlType.FOCUS.getType()).getImageUrl())) {
            url = homePageArticle.getImage(Image.UrlType.FOCUS.getType()).getImageUrl();
        } else if (homePageArticle.getImage(Image.UrlType.BANNER.getType()) != null && Utils.isNotEmptyAndNull(homePageArticle.getImage(Image.UrlType.BANNER.getType()).getImageUrl())) {
            url = homePageArticle.getImage(Image.UrlType.BANNER.getType()).getImageUrl();
        }
        if (homePageArticle.getUrlType() == Image.UrlType.HOMEPAGE.getType() && homePageArticle.getImage(Image.UrlType.HOMEPAGE.getType()) != null
                && Utils.isNotEmptyAndNull(homePageArticle.getImage(Image.UrlType.HOMEPAGE.getType()).getImageUrl())) {
            url = homePageArticle.getImage(Image.UrlType.HOMEPAGE.getType()).getImageUrl();
        }
        if (Utils.isNotEmpty(url)) {
            Picasso.with(getActivity())
                    .load(url)
                    .error(R.drawable.default_banner_cover)
                    .placeholder(R.drawable.default_banner_cover)
                    .into(mArticleCoverBackgroundImageView);

        } else {
            // With no cover, clearing the field stops the overscroll zoom and makes
            // getArticleImageView return null.
            mArticleCoverBackgroundImageView = null;
        }

        // The tag must hold a Boolean before the vote layout can be clicked, since voteListener
        // unboxes it. In the false branch the icon keeps the image set by the layout.
        if (getVoteStatus()) {
            voteIconImageView.setImageResource(R.drawable.icon_vote_enable);
            voteNumTextView.setTag(true);
        } else {
            voteNumTextView.setTag(false);
        }
        voteNumTextView.setText(String.valueOf(homePageArticle.getArticle().getLikeNum()));
        commentNumTextView.setText(String.valueOf(homePageArticle.getArticle().getCommentNum()));

        if (homePageArticle.getUrlType() == Image.UrlType.HOMEPAGE.getType()) {
            animationForHomePageArticle();
        } else {
            // Non-focus articles without a banner image collapse the replacement image to zero
            // height. Otherwise the cover fills the width at 215dp and the replacement image is
            // given the same height.
            if (homePageArticle.getUrlType() != Image.UrlType.FOCUS.getType() && homePageArticle.getImage(Image.UrlType.BANNER.getType()) == null) {
                RelativeLayout.LayoutParams replaceParams = (RelativeLayout.LayoutParams) mArticleCoverReplaceMentImageView.getLayoutParams();
                replaceParams.height = CommonUtils.dpToPx(0);
                mArticleCoverReplaceMentImageView.setLayoutParams(replaceParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mArticleCoverLayout.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                mArticleCoverLayout.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverView.getLayoutParams();
                params.height = CommonUtils.dpToPx(215);
                coverView.setLayoutParams(params);

                RelativeLayout.LayoutParams replaceParams = (RelativeLayout.LayoutParams) mArticleCoverReplaceMentImageView.getLayoutParams();
                replaceParams.height = CommonUtils.dpToPx(215);
                mArticleCoverReplaceMentImageView.setLayoutParams(replaceParams);
            }
            // For every type except homepage, overscroll is turned off, so the pull-to-zoom on the
            // cover applies only to homepage-type articles.
            mScrollView.setMaxYOverscrollDistance(0);
            loadWebviewContent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // LOG_TAG doubles as the page name reported to EventTracker, paired with the pause call
        // below.
        EventTracker.onFragmentResume(LOG_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onFragmentPause(LOG_TAG);
    }

}
