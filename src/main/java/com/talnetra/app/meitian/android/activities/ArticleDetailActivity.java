/*
 * Shows one article in a swipe-to-close screen with title-bar actions for going back, sharing and
 * favoriting. onCreate builds a HomePageArticle from one of three launch sources: a browser VIEW
 * URI, push-notification extras, or a parcelable "article" extra. It hands that article to
 * ArticleDetailFragment and wraps the content in a SlidingMenu whose opening finishes the
 * activity. initView must run after homePageArticle is set, because it reads the article id to
 * seed the favorite button's Boolean tag, and both favorite listeners later read that tag. Share
 * clicks go from the S9MShareAdapter grid cells to the Weibo, WeChat and QQ tasks. Weibo share
 * results come back through onNewIntent, or through onCreate on recreation, into onResponse.
 */
package com.talnetra.app.meitian.android.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.fragments.details.ArticleDetailFragment;
import com.talnetra.app.meitian.android.models.ArticleModel;
import com.talnetra.app.meitian.android.models.UserModel;
import com.talnetra.app.meitian.android.models.datamodels.Article;
import com.talnetra.app.meitian.android.models.datamodels.HomePageArticle;
import com.talnetra.app.meitian.android.models.datamodels.Image;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.push.PushData;
import com.talnetra.app.meitian.android.stats.EventTracker;
import com.talnetra.app.meitian.android.tasks.ArticleTask;
import com.talnetra.app.meitian.android.tasks.socialmedia.QQ.QQTask;
import com.talnetra.app.meitian.android.tasks.socialmedia.SocialBaseTask;
import com.talnetra.app.meitian.android.tasks.socialmedia.WeChat.WeChatTask;
import com.talnetra.app.meitian.android.tasks.socialmedia.weibo.SinaWeiboTask;
import com.talnetra.app.meitian.android.utils.CustomizedToastUtil;
import com.talnetra.app.meitian.android.utils.FavoriteCacheManager;
import com.talnetra.app.meitian.android.utils.Utils;
import com.talnetra.app.meitian.android.util.StatusBarUtils;
import com.talnetra.app.meitian.android.views.FullExtendedGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ArticleDetailActivity extends FragmentActivity implements IWeiboHandler.Response {
    /**
     * Codes carried in Message.arg1 for the handler below, which acts only on SHOW_TOP_BAR; any
     * other arg1 value passes through the switch with no effect.
     */
    public static final int SHOW_TOP_BAR = 0x01;
    public static final int SHOW_BOTTOM_BAR = 0x02;
    public static final int HIDE_BOTTOM_BAR = 0x03;
    private static String LOG_TAG = "ArticleDetailActivity";
    private ImageView mShareBtn;
    private ImageView mFavoriteBtn;
    // Favorite state asked for by the latest favorite request.
    private boolean mRequestedFavorite;
    private ImageView mBackBtn;

    private SlidingMenu mSlidingMenu;

    private ArticleDetailFragment mArticleDetailFragment;
    private HomePageArticle homePageArticle;
    private RelativeLayout mTitleBar;

    // 布局是否扩展到状态栏
    private boolean mIsLayoutExtendToStatusBar;
    /**
     * Given to the fragment in onCreate so the fragment can show the title bar; the switch reads
     * msg.arg1, not msg.what, so senders must put the code in arg1.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case SHOW_TOP_BAR:
                    mTitleBar.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    private LinearLayout sharePanel;
    private FullExtendedGridView shareGridView;
    /**
     * Passed to SinaWeiboTask.shareWeibo and only shows a toast for the outcome; the share panel
     * is hidden separately.
     */
    private SocialBaseTask.RequestListener shareSinaListener = new SocialBaseTask.RequestListener() {
        @Override
        public void onSuccess(Object obj) {
            CustomizedToastUtil.showPrompt("Succeed to share weibo", true);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            CustomizedToastUtil.showPrompt("Failed to share weibo", false);
        }
    };

    /**
     * Opening the left menu means the user has swiped the content aside, so the activity closes
     * instead of showing a menu.
     */
    private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener() {

        @Override
        public void onOpened() {
            finish();
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Used both by the title-bar share button and by sharePanel itself, so tapping the panel
     * background hides it again.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only VISIBLE and GONE toggle; if the panel were INVISIBLE, neither branch runs and
            // the click does nothing.
            if (sharePanel.getVisibility() == View.VISIBLE) {
                sharePanel.setVisibility(View.GONE);
            } else if (sharePanel.getVisibility() == View.GONE) {
                sharePanel.setVisibility(View.VISIBLE);
            }
        }
    };

    private View.OnClickListener favoriteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            User userInfo = UserModel.getCurrentUser();
            // A user who is not logged in is sent to the login screen and no favorite request is
            // made.
            if (!userInfo.isValidUser()) {//未登录
                AccountLoginActivity.launch(ArticleDetailActivity.this);
            } else {//已登陆
                if (homePageArticle.getArticle() != null && Utils.isNotEmpty(homePageArticle.getArticle().getArticleId())) {
                    // The tag is the Boolean set in initView and flipped only in
                    // successFavoriteListener, so the button icon stays unchanged until the server
                    // confirms.
                    boolean isFavorite = (Boolean) mFavoriteBtn.getTag();
                    // Records the opposite of the shown state so that the success listener can
                    // tell whether a response still needs to be applied.
                    mRequestedFavorite = !isFavorite;
                    ArticleTask.setFavoriateArticle(homePageArticle.getArticle().getArticleId(), mRequestedFavorite, successFavoriteListener);
                }
            }
        }
    };

    private View.OnClickListener share2S9MListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The platform enum constant was stored on the cell by S9MShareAdapter.getView.
            S9MSharePlatform platform = (S9MSharePlatform) v.getTag();
            Bitmap bitmap = null;
            BitmapDrawable drawable = null;
            // The thumbnail is taken from the fragment's article image if it is loaded; the cast
            // requires that view to hold a BitmapDrawable.
            if (mArticleDetailFragment.getArticleImageView() != null) {
                drawable = (BitmapDrawable) mArticleDetailFragment.getArticleImageView().getDrawable();
            }
            if (drawable != null) {
                // Scales to a fixed 200x200 size regardless of the source aspect ratio; bitmap
                // stays null when no image drawable is available.
                bitmap = Bitmap.createScaledBitmap(drawable.getBitmap(), 200, 200, true);
            }
            if (platform == S9MSharePlatform.WEIBO) {

                SinaWeiboTask.getInstance().shareWeibo(ArticleDetailActivity.this, shareSinaListener, homePageArticle.getArticle().getTitle(), bitmap, homePageArticle.getArticle().getUrl());
            } else if (platform == S9MSharePlatform.WECHAT) {
                WeChatTask.getInstance().shareWithFriends(ArticleDetailActivity.this, homePageArticle.getArticle().getTitle(), bitmap, homePageArticle.getArticle().getUrl());
            } else if (platform == S9MSharePlatform.WECHAT_TIMELINE) {
                WeChatTask.getInstance().shareToTimeline(ArticleDetailActivity.this, homePageArticle.getArticle().getTitle(), bitmap, homePageArticle.getArticle().getUrl());
            } else if (platform == S9MSharePlatform.QQ) {
                // The QQ and QZone shares pass the article's image URL instead of the scaled
                // bitmap.
                QQTask.getInstance().shareToQQ(ArticleDetailActivity.this, null, homePageArticle.getImage().getImageUrl(), homePageArticle.getArticle().getTitle(), homePageArticle.getArticle().getUrl());
            } else if (platform == S9MSharePlatform.QZONE) {
                QQTask.getInstance().shareToQZone(ArticleDetailActivity.this, null, homePageArticle.getImage().getImageUrl(), homePageArticle.getArticle().getTitle(), homePageArticle.getArticle().getUrl());
            }
            // The panel closes after any platform is chosen, whether or not the share later
            // succeeds.
            sharePanel.setVisibility(View.GONE);
        }
    };

    private Response.Listener<JSONObject> successIncreaseReadNumListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // optInt returns 0 for a missing key, so a body with no status field also passes the
            // check below.
            int status = response.optInt("status");
            if (status == 0) {
                int result = response.optInt("result");
                // Replaces the article's read count with the server-returned value; the object is
                // shared with the fragment, which received the same reference.
                homePageArticle.getArticle().setReadNum(result);
            }
        }
    };

    private Response.Listener<JSONObject> successFavoriteListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            int status = response.optInt("status");// 0表示操作成功
            if (status == 0) {
                boolean isFavorite = (Boolean) mFavoriteBtn.getTag();
                // Skips responses that no longer change anything. Example: with the tag false, two
                // quick taps both request true; the first success flips the tag to true, and the
                // second sees true == true and returns.
                if (isFavorite == mRequestedFavorite) return;
                if (!isFavorite) {
                    isFavorite = true;
                } else {
                    isFavorite = false;
                }
                // The new state is written to the tag first, so later taps request the opposite of
                // the confirmed state.
                mFavoriteBtn.setTag(isFavorite);
                if (isFavorite) {
                    mFavoriteBtn.setImageResource(R.drawable.icon_favorite_enable);
                    // The cache is updated and then persisted at once, so the favorite survives a
                    // restart; initView reads this cache to decide the initial icon.
                    FavoriteCacheManager.getInstance().recordFavorite(homePageArticle.getArticle().getArticleId());
                    FavoriteCacheManager.getInstance().saveAllToCache();
                    // The in-memory "byFavorite" list may be null if it was never loaded; new
                    // favorites are inserted at index 0, so they appear first.
                    List<HomePageArticle> articles = ArticleModel.getArticleModel("byFavorite").getArticles();
                    if (articles != null)
                        articles.add(0, homePageArticle);//将文章添加到收藏列表中
                } else {
                    mFavoriteBtn.setImageResource(R.drawable.btn_favorite);
                    FavoriteCacheManager.getInstance().removeFavoriteRecord(homePageArticle.getArticle().getArticleId());
                    FavoriteCacheManager.getInstance().saveAllToCache();
                    // Removal depends on how HomePageArticle defines equality, since the instance
                    // here may differ from the one stored in the list.
                    List<HomePageArticle> articles = ArticleModel.getArticleModel("byFavorite").getArticles();
                    if (articles != null)
                        articles.remove(homePageArticle);//将文章从收藏列表中移除
                }
            }
        }
    };

    /**
     * Must run after setContentView and after homePageArticle is assigned.
     */
    private void initView() {
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        if (mIsLayoutExtendToStatusBar) {
            // The padding values are dp converted to px using the screen density; for example,
            // density 2.0 gives 22 px on each side, 70 px at the top and 38 px at the bottom,
            // which leaves room for the status bar drawn behind the title bar.
            final float scale = getResources().getDisplayMetrics().density;
            final int horizon = (int) (11f * scale);
            final int top = (int) (35f * scale);
            final int bottom = (int) (19f * scale);
            mTitleBar.setPadding(horizon, top, horizon, bottom);
        }

        mBackBtn = (ImageView) findViewById(R.id.btn_back);
        mShareBtn = (ImageView) findViewById(R.id.btn_share);
        mFavoriteBtn = (ImageView) findViewById(R.id.btn_favorite);
        mBackBtn.setOnClickListener(backListener);
        mShareBtn.setOnClickListener(shareListener);
        mFavoriteBtn.setOnClickListener(favoriteListener);

        // Seeds the Boolean tag that both favorite listeners cast, and picks the matching icon
        // from the local favorite cache rather than from the server.
        if (FavoriteCacheManager.getInstance().isArticleFavorited(homePageArticle.getArticle().getArticleId())) {
            mFavoriteBtn.setTag(true);
            mFavoriteBtn.setImageResource(R.drawable.icon_favorite_enable);
        } else {
            mFavoriteBtn.setTag(false);
            mFavoriteBtn.setImageResource(R.drawable.btn_favorite);
        }

        sharePanel = (LinearLayout) findViewById(R.id.share_panel);
        shareGridView = (FullExtendedGridView) findViewById(R.id.share_list);
        // Each grid cell's click is wired inside the adapter, not here, so the grid itself has no
        // item-click listener.
        S9MShareAdapter platformAdapter = new S9MShareAdapter(this);
        shareGridView.setAdapter(platformAdapter);
        sharePanel.setOnClickListener(shareListener);

    }

    /**
     * Pairs each share target with its icon and label resources; share2S9MListener uses the
     * constant to choose the share call.
     */
    public enum S9MSharePlatform {
        WEIBO(R.drawable.btn_share_weibo, R.string.share_weibo), WECHAT(R.drawable.btn_share_wechat, R.string.share_wechat), WECHAT_TIMELINE(
                R.drawable.btn_share_wechat_timeline, R.string.share_wechat_timeline), QQ(R.drawable.btn_share_qq, R.string.share_QQ), QZONE(
                R.drawable.btn_share_qzone, R.string.share_qzone);


        private int drawableResourceId;

        private int stringResourceId;


        S9MSharePlatform(int drawableId, int stringId) {
            this.drawableResourceId = drawableId;
            this.stringResourceId = stringId;
        }

        /**
         * The order of this list sets the cell order in the share grid, because the adapter
         * indexes it by position.
         */
        private static List<S9MSharePlatform> platforms = new ArrayList<S9MSharePlatform>() {
            {
                add(WEIBO);
                add(WECHAT);
                add(WECHAT_TIMELINE);
                add(QQ);
                add(QZONE);
            }
        };

        public static List<S9MSharePlatform> getPlatforms() {
            return platforms;
        }

        public int getDrawableResourceId() {
            return drawableResourceId;
        }

        public int getStringResourceId() {
            return stringResourceId;
        }

    }

    /**
     * Returns null for any push whose type is not "article"; pushData.type must be non-null
     * because equals is called on it.
     */
    public static Intent getNotifLaunchIntent(Context ctx, PushData pushData) {
        Intent intent = null;
        if (pushData.type.equals("article")) {
            intent = new Intent(ctx, ArticleDetailActivity.class);
            intent.putExtra("from_push", true);
            intent.putExtra("article_id", pushData.articleId);
            intent.putExtra("article_type", pushData.articleType);
            intent.putExtra("article_title", pushData.body);
            // NEW_TASK allows starting from a non-activity context such as a notification
            // receiver; CLEAR_TOP removes activities above an existing instance in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The id is derived from the push's string form, so two pushes with equal toString
            // output get the same id.
            int notifyId = pushData.toString().hashCode();
            intent.putExtra("notifyId", notifyId);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window draw under the status bar; the branch below then decides which view
        // takes the status-bar inset.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // When the status bar can be made transparent, initView pads the title bar instead;
        // otherwise the whole content view is pushed down by the status-bar height.
        if (StatusBarUtils.setStatusBarTransparent(ArticleDetailActivity.this, true)) {
            mIsLayoutExtendToStatusBar = true;
        } else {
            getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
        }
        setContentView(R.layout.activity_article_detail);
        mSlidingMenu = new SlidingMenu(this, null, android.R.color.transparent);

        Intent intent = getIntent();
        String action = intent.getAction();
        // First launch source is a browser VIEW intent, in which the article id is the URI path.
        if (action != null && action.equals(Intent.ACTION_VIEW)) {
            Uri uri = intent.getData();
            if (uri == null) {
                this.finish();
                return;
            }
            Log.d(LOG_TAG, "from browser:" + uri.toString());
            String articleId = uri.getPath();
            if (TextUtils.isEmpty(articleId)) {
                this.finish();
                return;
            }
            // Example: the path "/12345" becomes "12345"; the path "/" becomes empty, and the
            // check below finishes the activity.
            articleId = articleId.substring(1);//remove the '/'
            if (TextUtils.isEmpty(articleId)) {
                this.finish();
                return;
            }
            // The optional "img" query value selects the image URL type; a missing value, or one
            // like "abc" that fails parseInt, keeps UNDEFINED.
            String strType = uri.getQueryParameter("img");
            int urlType = Image.UrlType.UNDEFINED.getType();
            if (!TextUtils.isEmpty(strType)) {
                try {
                    urlType = Integer.parseInt(strType);
                } catch (NumberFormatException e) {
                    // keep the undefined type for a malformed value
                }
            }
            homePageArticle = new HomePageArticle(urlType);
            Article article = new Article();
            article.setArticleId(articleId);
            homePageArticle.setArticle(article);

            uri.getQueryParameter("sharedby");
        } else {
            // Second launch source is extras written by getNotifLaunchIntent; the push body
            // becomes the initial title before the fragment loads the article.
            boolean isFromPush = intent.getBooleanExtra("from_push", false);
            if (isFromPush) {
                String articleId = intent.getStringExtra("article_id");
                String articleType = intent.getStringExtra("article_type");
                String article_title = intent.getStringExtra("article_title");
                int urlType = Image.UrlType.UNDEFINED.getType();

                // Maps the push's article type string onto an image URL type; any value other than
                // "homepage" or "focus" falls back to UNDEFINED.
                if ("homepage".equals(articleType)) {
                    urlType = Image.UrlType.HOMEPAGE.getType();
                } else if ("focus".equals(articleType)) {
                    urlType = Image.UrlType.FOCUS.getType();
                } else {
                    urlType = Image.UrlType.UNDEFINED.getType();
                }

                homePageArticle = new HomePageArticle(urlType);
                Article article = new Article();
                article.setArticleId(articleId);
                article.setTitle(article_title);
                homePageArticle.setArticle(article);

            } else {
                // Third launch source is a full HomePageArticle parceled by the caller.
                homePageArticle = getIntent().getParcelableExtra("article");
            }
        }
        mArticleDetailFragment = new ArticleDetailFragment();

        // The fragment gets the article, handler, fragment manager and sliding menu before the
        // transaction commits, so they are available when its lifecycle starts.
        mArticleDetailFragment.setHomePageArticle(homePageArticle);
        mArticleDetailFragment.setHandler(handler);
        mArticleDetailFragment.setFragmentManager(getSupportFragmentManager());
        mArticleDetailFragment.setSlidingMenu(mSlidingMenu);
        getSupportFragmentManager().beginTransaction().replace(R.id.article_detail_fragment, mArticleDetailFragment).commit();
        // Full-screen left swipes drag the content; a behind scroll scale of 0 keeps the
        // transparent behind view still, so the swipe looks like the page sliding away.
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        mSlidingMenu.setBehindScrollScale(0.0f);
        mSlidingMenu.setBehindOffsetRes(R.dimen.sliding_finish_offset);
        mSlidingMenu.setFadeEnabled(false);
        mSlidingMenu.setSelected(false);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
        // SLIDING_CONTENT moves only the content area, leaving the window decor in place.
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        // Starts with the menu closed, because any transition to opened finishes the activity.
        mSlidingMenu.showContent();
        initView();
        // The app is registered with the Weibo SDK before any Weibo response is handled below or
        // in onNewIntent.
        SinaWeiboTask.getInstance().registerApp(this);

        if (savedInstanceState != null) {
            // On recreation, the launching intent is passed to the Weibo handler so that a pending
            // share result still reaches onResponse.
            SinaWeiboTask.getInstance().getWeiboShareAPI(this).handleWeiboResponse(getIntent(), this);
        }
        //增加阅读数量
        if (homePageArticle != null && homePageArticle.getArticle() != null && Utils.isNotEmpty(homePageArticle.getArticle().getArticleId())) {
            ArticleTask.increaseReadNum(homePageArticle.getArticle().getArticleId(), successIncreaseReadNumListener);
        }

    }

    /**
     * The Weibo client returns to this activity with a new intent carrying the share result, which
     * the SDK routes to onResponse.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SinaWeiboTask.getInstance().getWeiboShareAPI(this).handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // every weibo share result closes the share panel
        sharePanel.setVisibility(View.GONE);
    }

    /**
     * Adds nothing to the default state saving; the article is rebuilt from the launching intent
     * on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Reports this screen to the tracker under LOG_TAG, paired with the pause call below.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventTracker.onActivityResume(this, LOG_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onActivityPause(this, LOG_TAG);
    }

    /**
     * Supplies one grid cell per S9MSharePlatform, in list order; getItemId is simply the
     * position.
     */
    class S9MShareAdapter extends BaseAdapter {
        private Context context;

        public S9MShareAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return S9MSharePlatform.getPlatforms().size();
        }

        @Override
        public Object getItem(int position) {
            return S9MSharePlatform.getPlatforms().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled view; the icon, label, tag and listener
            // below are rebound on every call, so a reused cell always points to its current
            // platform.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.sub_category_info, parent, false);
            }
            S9MSharePlatform platform = (S9MSharePlatform) getItem(position);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView iv = (ImageView) convertView.findViewById(R.id.category_icon);
            iv.setLayoutParams(params);
            iv.setImageResource(platform.getDrawableResourceId());
            TextView cnName = (TextView) convertView.findViewById(R.id.category_cn_name);
            // Uses the application-wide Roboto Light typeface for the platform labels.
            cnName.setTypeface(MeiTianApplication.getInstance().getRobotoLightFont());
            cnName.setText(getResources().getText(platform.getStringResourceId()));
            // This tag is the value share2S9MListener casts back to S9MSharePlatform.
            convertView.setTag(platform);
            convertView.setOnClickListener(share2S9MListener);
            return convertView;
        }

    }


}
