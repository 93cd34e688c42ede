/*
 * Shows one author's profile above a list of that author's articles. onCreate reads the author
 * from the intent, builds the list with the profile header and a titled divider, fills the header,
 * then starts two requests: an article fetch whose callbacks refresh the adapter, and a stats
 * request whose callback writes the like count. The adapter wraps the list returned by getArticles
 * on the author's article model, and the callbacks only notify it, so new rows appear only when
 * the fetches fill that same list. Opening the sliding menu or tapping the back arrow finishes the
 * activity, and each network callback checks isFinishing before touching views.
 */
package com.talnetra.app.meitian.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.adapters.DetailedArticleAdapter;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.ArticleModel;
import com.talnetra.app.meitian.android.models.BaseModel;
import com.talnetra.app.meitian.android.models.datamodels.Author;
import com.talnetra.app.meitian.android.stats.EventTracker;
import com.talnetra.app.meitian.android.tasks.ArticleTask;
import com.talnetra.app.meitian.android.utils.CustomizedToastUtil;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.utils.Utils;
import com.talnetra.app.meitian.android.util.StatusBarUtils;
import com.talnetra.app.meitian.android.views.ViewUtils;
import com.talnetra.app.meitian.android.views.XListView.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

public class AuthorDetailActivity extends Activity{

    private static final String LOG_TAG = "AuthorDetailActivity";

    private Author author;

    private ImageView backBtn;
    private TextView authorNameTextView;
    private TextView authorIntroductionTextView;
    private TextView articleLikeNumTextView;
    private TextView authorWeChatIdTextView;
    private ImageView authorAvatarImageView;
    private ImageView authorBackgroundImageView;
    private XListView articlesListView;

    private View authorInfoHeaderView;

    private DetailedArticleAdapter articleAdapter;

    /**
     * True when setStatusBarTransparent let the layout extend under the status bar; it decides
     * between showing the top placeholder view and padding the content view.
     */
    private boolean mIsLayoutExtendToStatusBar;

    /**
     * Finishes the screen as soon as the sliding menu opens, so opening the menu takes the user
     * off this author page.
     */
    private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener() {

        @Override
        public void onOpened() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // These flags let the window draw under the status bar; when transparency is not applied,
        // the content view is padded down by the status bar height so nothing sits beneath the
        // bar.
        window.addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN );
        window.addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );
        mIsLayoutExtendToStatusBar = StatusBarUtils.setStatusBarTransparent(this, false);
        if ( !mIsLayoutExtendToStatusBar ){
            getWindow().getDecorView().findViewById( android.R.id.content )
                    .setPadding( 0, StatusBarUtils.getStatusBarHeight(), 0, 0 );
        }

        setContentView( R.layout.author_detail_layout );

        // The author must be present in the intent, because initLayout, setContent and both
        // requests read its id or fields.
        author = getIntent().getParcelableExtra( "author" );

        SlidingMenus.createSlidingMenu( this, mOnOpenedListener );

        // initLayout must run first: setContent writes into the header views it looks up, and the
        // request callbacks use the list and adapter it creates.
        initLayout();
        setContent();
        // The first fetch reports to authorArticleListener, which rebinds the adapter; later pull
        // gestures report to refreshAuthorArticleListener instead.
        ArticleModel.getArticleModel("byAuthor", author.getAuthorId()).fetchArticles(author.getAuthorId(), authorArticleListener);
        ArticleTask.getArticleStatsByAuthorId(author.getAuthorId(), articleStatsListener);
    }

    private void initLayout(){
        // The header is inflated without a parent, so its child views are looked up on the header
        // itself rather than on the activity.
        authorInfoHeaderView = View.inflate( this, R.layout.author_info_header_view, null );
        articleLikeNumTextView = (TextView)authorInfoHeaderView.findViewById( R.id.like_num );
        authorBackgroundImageView = (ImageView)authorInfoHeaderView.findViewById( R.id.bg_author_layout );
        authorAvatarImageView = (ImageView)authorInfoHeaderView.findViewById(R.id.author_avatar);
        authorNameTextView = (TextView)authorInfoHeaderView.findViewById( R.id.author_name );
        authorWeChatIdTextView = (TextView)authorInfoHeaderView.findViewById( R.id.author_wechat_id );
        authorIntroductionTextView = (TextView)authorInfoHeaderView.findViewById( R.id.author_introduction );

        articlesListView = (XListView)findViewById( R.id.common_detail_list_view );

        if ( mIsLayoutExtendToStatusBar ){
            findViewById( R.id.top_placeholder ).setVisibility( View.VISIBLE );
        } else {
            findViewById( R.id.top_placeholder ).setVisibility( View.GONE );
        }

        backBtn = (ImageView)findViewById( R.id.btn_back );
        backBtn.setOnClickListener( backListener );

        // Both headers are added before setAdapter, which ListView requires on older platform
        // versions; the profile header comes first, then the divider titled with the
        // latest-articles label.
        articlesListView.addHeaderView(authorInfoHeaderView);

        View articleTitleDividerView = ViewUtils.titleDivider(AuthorDetailActivity.this, "最新文章");
        articlesListView.addHeaderView(articleTitleDividerView);

        articlesListView.setHeaderDividersEnabled(false);

        articleAdapter = new DetailedArticleAdapter(this,
                ArticleModel.getArticleModel("byAuthor", author.getAuthorId()).getArticles());
        articlesListView.setAdapter( articleAdapter );
        // Load-more is turned on and pull-to-refresh is turned off; both gestures are routed to
        // listViewListener.
        articlesListView.setPullLoadEnable(true);
        articlesListView.setPullRefreshEnable(false);
        articlesListView.setXListViewListener(listViewListener);
    }

    private void setContent(){
        String imgUrl = author.getAvatarUrl();
        // The avatar is circle-cropped using Glide's shared bitmap pool; the default avatar shows
        // while loading and also when there is no URL at all.
        if ( Utils.isNotEmptyAndNull( imgUrl ) ){
            Glide.with(this).load(imgUrl)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(this).getBitmapPool()))
                    .placeholder(R.drawable.default_user_avatar)
                    .into(authorAvatarImageView);
        } else {
            authorAvatarImageView.setImageResource(R.drawable.default_user_avatar);
        }

        // Reset so that the background falls back to the default banner whenever the author has no
        // image URL.
        imgUrl = null;
        if( author != null && Utils.isNotEmpty(author.getImageUrl()) ){
            imgUrl = author.getImageUrl();

        }

        if ( Utils.isNotEmptyAndNull( imgUrl ) ){
            Glide.with(this).load(imgUrl)
                    .placeholder(R.drawable.default_banner_cover)
                    .into(authorBackgroundImageView);

        } else {
            authorBackgroundImageView.setImageResource(R.drawable.default_banner_cover);
        }

        
        authorNameTextView.setTypeface(MeiTianApplication.getInstance().getXinGothicFont());
        authorNameTextView.setText( author.getAuthorName() );
        authorWeChatIdTextView.setTypeface( MeiTianApplication.getInstance().getRobotoLightFont() );
        authorWeChatIdTextView.setText( author.getContactId() );
        authorIntroductionTextView.setTypeface(MeiTianApplication.getInstance().getRobotoLightFont());
        authorIntroductionTextView.setText( author.getIntroduction() );

    }

    private String getRefreshTime( long timestamp ){
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss MMM yyyy", Locale.ENGLISH);
        return format.format( new Date(timestamp) );

    }

    /**
     * Stops both the load-more and refresh indicators, whichever one is running, so one helper
     * serves every callback.
     */
    private void articlesLoadEnd(){
            articlesListView.stopLoadMore();
            articlesListView.stopRefresh();
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick( View view ) {
            finish();
        }
    };

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // Passes false as an extra argument where onLoadMore uses the two-argument call; both
            // report to refreshAuthorArticleListener.
            ArticleModel.getArticleModel("byAuthor", author.getAuthorId()).fetchArticles(author.getAuthorId(), refreshAuthorArticleListener, false);
        }

        @Override
        public void onLoadMore() {

            ArticleModel.getArticleModel("byAuthor", author.getAuthorId()).fetchArticles(author.getAuthorId(), refreshAuthorArticleListener);
        }
    };

    private BaseModel.Listener authorArticleListener = new BaseModel.Listener(){

        @Override
        public void onSuccess(Object data) {
            // Rebinds the same adapter before notifying it, then ends any loading indicator.
            if ( !isFinishing() ){
                articlesListView.setAdapter( articleAdapter );
                articleAdapter.notifyDataSetChanged();
                articlesListView.invalidate();
                articlesLoadEnd();
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            if ( !isFinishing() ){
                CustomizedToastUtil.showPrompt( errorMsg, false );

            }
        }
        
    };
    
    private BaseModel.Listener refreshAuthorArticleListener = new BaseModel.Listener(){
        
        @Override
        public void onSuccess(Object data) {
            if ( !isFinishing() ){
                articleAdapter.notifyDataSetChanged();
                articlesLoadEnd();
            }
        }
        
        @Override
        public void onError(int errorCode, String errorMsg) {
            // Errors also stop the indicators, ending the pull gesture that started the request.
            if ( !isFinishing() ){
                CustomizedToastUtil.showPrompt( errorMsg, false );
                articlesLoadEnd();
            }
        }
    };

    private Response.Listener<JSONObject> articleStatsListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject resultJSON) {
            if ( !isFinishing() ){
                // optInt returns 0 when "status" is missing, so a response without a status takes
                // the same path as status 0.
                int status = resultJSON.optInt( "status" );
                if( status == 0 ){

                    JSONObject result = resultJSON.optJSONObject( "result" );
                    if( result != null ){
                        // A missing "like" field also reads as 0, so the header then shows "0".
                        int likeNum = result.optInt( "like" );
                        articleLikeNumTextView.setText( String.valueOf(likeNum) );
                    }
                }

            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // LOG_TAG is passed as the page name, and onPause reports the same name to pair with it.
        EventTracker.onActivityResume( this, LOG_TAG );
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onActivityPause( this, LOG_TAG );
    }

}
