/*
 * Shows one sale's detail screen and its bottom bar of like, share, comment and buy buttons. The
 * sale comes from one of three places: a browser deep link, a push or notification extra carrying
 * an id, or a serialized Sale extra. When only an id is known, onCreate fetches the sale and its
 * status, and loadSale then stores the reply in the shared sale field. Every handler checks that
 * field for null before acting. Like and comment counts live on sale.stats and are redrawn after
 * votes, after comment loads and on CommentCountEvent posts from the event bus. A hint overlay,
 * gated by FtueManager, appears a second after creation and is removed after three more seconds,
 * when the side menu opens, on back or on destroy.
 */
package com.talnetra.app.meitian.android.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.adapters.SaleDetailAdapter;
import com.talnetra.app.meitian.android.analytics.Analytics;
import com.talnetra.app.meitian.android.analytics.AnalyticsEvent;
import com.talnetra.app.meitian.android.api.SaleApi;
import com.talnetra.app.meitian.android.api.social.ShareCallback;
import com.talnetra.app.meitian.android.api.social.qq.QqShare;
import com.talnetra.app.meitian.android.api.social.wechat.WeChatShare;
import com.talnetra.app.meitian.android.api.social.weibo.WeiboShare;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.events.CommentCountEvent;
import com.talnetra.app.meitian.android.models.datamodels.Image;
import com.talnetra.app.meitian.android.models.datamodels.ImageType;
import com.talnetra.app.meitian.android.models.datamodels.Sale;
import com.talnetra.app.meitian.android.network.ImageLoader;
import com.talnetra.app.meitian.android.share.ShareListener;
import com.talnetra.app.meitian.android.share.ShareManager;
import com.talnetra.app.meitian.android.share.SharePlatform;
import com.talnetra.app.meitian.android.utils.FtueManager;
import com.talnetra.app.meitian.android.utils.LikeStore;
import com.talnetra.app.meitian.android.util.SlidingMenus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class SaleDetailActivity extends Activity {
    /**
     * Set only when the screen is opened from a link, a push or a notification. For a serialized
     * Sale extra it stays null, and sale.id is used instead.
     */
    private String saleId;
    Sale sale;
    /**
     * One of from_browser, from_push or from_notif, or null for an in-app start. It becomes the
     * analytics label for comment and buy clicks, with null sent as unknown.
     */
    String source;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    SaleDetailAdapter adapter;
    View voteButton;
    TextView likeCountView;
    ImageView voteIcon;
    private View shareButton;
    private View commentButton;
    private TextView commentCountView;
    View buyButton;
    private View moreButton;
    List saleList = new ArrayList();
    ArrayList itemList = new ArrayList();

    /**
     * Non-null only while the hint overlay is up. dismissFtue nulls it after dismissing, so
     * repeated dismiss calls do nothing.
     */
    private PopupWindow ftuePopup;

    /**
     * Both onOpen forms route to share. The dialog form also closes the picker dialog once the
     * share call has been issued.
     */
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onOpen(Dialog dialog, SharePlatform platform) {
            share(platform);
            dialog.dismiss();
        }

        @Override
        public void onOpen(SharePlatform platform) {
            share(platform);
        }
    };
    /**
     * Built during field initialization, so it exists before onCreate runs. That is why
     * onBackPressed and onDestroy can dismiss it without a null check.
     */
    ShareManager shareManager = new ShareManager(this, shareListener);
    private SlidingMenu sideMenu;
    private com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener menuListener = new SaleDetailMenuListener(this);

    /**
     * Does nothing when the caller is null or finishing, or when the sale is null. Otherwise it
     * puts the Sale in the sale extra, which the last branch of parseIntent reads back, and slides
     * the new screen in from the right.
     */
    public static void start(Activity context, Sale sale) {
        if (context == null || context.isFinishing() || sale == null) {
            return;
        }
        Intent starter = new Intent(context, SaleDetailActivity.class);
        starter.putExtra("sale", sale);
        context.startActivity(starter);
        context.overridePendingTransition(R.anim.slide_in_right, 0);
    }

    //分享
    private void share(SharePlatform platform) {
        if (sale != null) {
            AnalyticsEvent event = Analytics.event("click_share_type").category("SaleDetailActivity");
            // sale.price is divided by 100 and printed with two decimals, followed by the
            // price-unit string. For example, 12345 becomes 123.45 plus the unit, and that text
            // fills the sale_price_share template.
            String shortContent = getString(R.string.sale_price_share, String.format("%1$.2f", sale.price / 100.f) + getString(R.string.price_unit));
            // Each branch shares the title, the price line and the content with sale.shareUrl,
            // then labels the event and reports the share to the server under its own platform
            // key. Weibo gets title, price line and content joined into one text body. QQ and
            // Qzone receive the image URL, while the others receive a bitmap.
            if (platform == SharePlatform.WEIBO) {
                String content = sale.shareInfo.title + "。 \n" + shortContent + sale.shareInfo.content;
                WeiboShare.getInstance().share(this, weiboCallback, content, getShareBitmap(), sale.shareUrl, 0);
                event.label("weibo");
                SaleApi.reportShare(sale.id, "weibo", null);
            }else if(platform == SharePlatform.WECHAT){
                WeChatShare.getInstance().shareToSession(this, sale.shareInfo.title, shortContent + sale.shareInfo.content, getShareBitmap(), sale.shareUrl, 0, null);
                event.label("wechat_session");
                SaleApi.reportShare(sale.id, "wechat", null);
            }else if(platform == SharePlatform.WECHAT_TIMELINE){
                WeChatShare.getInstance().shareToTimeline(this, sale.shareInfo.title, shortContent + sale.shareInfo.content, getShareBitmap(), sale.shareUrl, 0, null);
                event.label("wechat_timeline");
                SaleApi.reportShare(sale.id, "timeline", null);
            } else if (platform == SharePlatform.QQ) {
                QqShare.getInstance().shareToQq(this, qqCallback, getShareImageUrl(), sale.shareInfo.title, shortContent + sale.shareInfo.content, sale.shareUrl, 0, null);
                event.label("qq_session");
                SaleApi.reportShare(sale.id, "qq", null);
            } else if (platform == SharePlatform.QZONE) {
                QqShare.getInstance().shareToQzone(this, qqCallback, getShareImageUrl(), sale.shareInfo.title, shortContent + sale.shareInfo.content, sale.shareUrl, 0, null);
                event.label("qq_timeline");
                SaleApi.reportShare(sale.id, "qzone", null);
            }
            // Sent for any platform, including one no branch matches; in that case the event
            // carries no label.
            event.send();
        }
    }

    /**
     * Fetches the full sale by id and stops the refresh spinner whatever the reply. A non-null
     * reply replaces the sale field, redraws the counts and rebuilds the adapter through initList,
     * which in turn starts the related-sales and comment requests.
     */
    private void loadSale(String saleId) {
        SaleApi.fetchSale(saleId, new Response.Listener<Sale>() {
            @Override
            public void onResponse(Sale sale) {
                swipeRefreshLayout.setRefreshing(false);
                if (sale != null) {
                    SaleDetailActivity.this.sale = sale;
                    refreshCounts();
                    initList();
                }
            }
        });
    }

    /**
     * Returns false when the intent names no usable sale, and onCreate then finishes. The three
     * sources are tried in order: a VIEW deep link, a push or notification flag with a sale_id
     * extra, and a serialized Sale extra. Only the last one fills sale directly; the others set
     * saleId and null the sale, so it will be fetched.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action != null && action.equals(Intent.ACTION_VIEW)) {
            Uri uri = intent.getData();

            if (uri == null) {
                return false;
            }
            Log.d("SaleDetailActivity", "from browser:" + uri.toString());
            saleId = uri.getPath();
            if (TextUtils.isEmpty(saleId)) {
                return false;
            }
            // Drops the path's leading slash, so a path of /abc123 gives the id abc123. A bare
            // slash leaves an empty id, and the method returns false.
            saleId = saleId.substring(1);
            if (TextUtils.isEmpty(saleId)) {
                return false;
            }
            sale = null;
            source = "from_browser";
            // The sharedby query parameter becomes the analytics label, or unknown when it is
            // absent or empty.
            String sharedBy = uri.getQueryParameter("sharedby");
            if (TextUtils.isEmpty(sharedBy)) {
                sharedBy = "unknown";
            }
            Analytics.event("open_by_external_scheme").category("SaleDetailActivity").label(sharedBy).send();

        } else if(intent.getBooleanExtra("from_push", false) || intent.getBooleanExtra("from_notif", false)) {
            saleId = intent.getStringExtra("sale_id");
            if (TextUtils.isEmpty(saleId)) {
                return false;
            }
            sale = null;
            // from_push wins when both flags are set.
            if (intent.getBooleanExtra("from_push", false)) {
                source = "from_push";
            } else {
                source = "from_notif";
            }
            Analytics.event("open_by_notification").category("SaleDetailActivity").send();

        }else {
            Serializable sale = intent.getSerializableExtra("sale");
            if (!(sale instanceof Sale)) {
                return false;
            }
            this.sale = (Sale) sale;
        }

        // Every branch that reaches here has set a non-empty saleId or a sale, so the result is
        // true on this path.
        return !TextUtils.isEmpty(saleId) || this.sale != null;
    }

    /**
     * Draws the like count, the vote icon and the comment count from sale.stats. The icon shows
     * the enabled state when LikeStore records the sale as liked. It does nothing before the sale
     * is known, so onCreate's early call leaves the views untouched for an id-only start.
     */
    void refreshCounts() {
        if (sale != null) {
            likeCountView.setText("" + sale.stats.likeCount);
            if (LikeStore.getInstance().isLiked(sale.id)) {
                voteIcon.setImageResource(R.drawable.icon_vote_enable);
            } else {
                voteIcon.setImageResource(R.drawable.btn_vote);
            }
            commentCountView.setText("" + sale.stats.commentCount);
        }
    }


    /**
     * Fetches the sale's status map to decide whether buying is possible. onCreate disables the
     * buy button first, so it stays disabled until a non-null reply arrives. A null map returns
     * before the spinner is stopped.
     */
    private void loadSaleInfo(String saleId) {
        if (!TextUtils.isEmpty(saleId)) {
            SaleApi.fetchSaleStatus(saleId, new Response.Listener<Map<String, String>>() {
                @Override
                public void onResponse(Map<String, String> info) {
                    if (info == null) {
                        return;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    String isClosed = info.get("is_closed");
                    // is_closed values such as TRUE, true or 1 disable the button. Values such as
                    // false or 0, or a missing key, enable it.
                    if (isClosed != null
                            && ("true".equals(isClosed.toLowerCase()) || "1".equals(isClosed))) {
                        buyButton.setEnabled(false);
                    } else {
                        buyButton.setEnabled(true);
                    }

                }
            });
        }
    }

    /**
     * Builds a fresh adapter for the current sale each time it runs, so a reload replaces the list
     * rather than updating it. Tapping a related sale opens another detail screen on top of this
     * one. The related-sales request starts only after the adapter is in place, because its
     * callback writes into the adapter.
     */
    void initList() {
        if (sale != null) {
            adapter = new SaleDetailAdapter(this);
            adapter.setSale(sale);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new SaleDetailAdapter.SaleDetailListener() {
                @Override
                public void onRelatedSaleClick(int position, Sale sale) {
                    if (sale != null) {
                        start(SaleDetailActivity.this, sale);
                    }
                }
            });
            loadRelated();
            loadComments();
        }
    }

    /**
     * If no adapter exists when the reply arrives, the reply is dropped.
     */
    private void loadRelated() {
        if (sale != null) {
            SaleApi.fetchRelatedSales(sale.id, new SaleApi.SaleListListener() {
                @Override
                public void onSaleListResult(List sales) {
                    if(adapter != null) {
                        adapter.setRelatedSales(sales);
                    }
                }
            });
        }
    }

    /**
     * Flips the like state. The direction comes from LikeStore, and the button stays disabled
     * until the server answers, so taps cannot send overlapping votes. Only a true reply updates
     * LikeStore and moves the local count by one. For example, a liked sale with 10 likes becomes
     * unliked with 9.
     */
    void toggleLike() {
        if (sale != null) {
            voteButton.setEnabled(false);
            final boolean enable;
            AnalyticsEvent event;
            if (LikeStore.getInstance().isLiked(sale.id)) {
                enable = false;
                event = Analytics.event("click_unlike_sale");
            } else {
                enable = true;
                event = Analytics.event("click_like_sale");
            }
            event.category("SaleDetailActivity").send();
            SaleApi.vote(sale.id, enable ? 1 : 0, new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean reply) {
                    voteButton.setEnabled(true);
                    if (reply) {
                        LikeStore.getInstance().setLiked(sale.id, enable);
                        sale.stats.likeCount += enable ? 1 : -1;
                        refreshCounts();
                    }
                }
            });
        }
    }

    /**
     * Uses only the Integer total that fetchComments reports, overwriting the local comment count
     * with it. A null total leaves the count as it was.
     */
    private void loadComments() {
        if (sale != null) {
            SaleApi.fetchComments(sale.id, false, 0L, 3L, false, new Response.Listener<Integer>() {
                @Override
                public void onResponse(Integer total) {
                    if (total != null) {
                        sale.stats.commentCount = total;
                        commentCountView.setText("" + sale.stats.commentCount);
                    }
                }
            });
        }
    }

    /**
     * Looks up the share image in ImageLoader's cache and falls back to the square logo resource
     * when that lookup returns null.
     */
    private Bitmap getShareBitmap() {
        Bitmap bitmap = ImageLoader.getInstance().getCachedBitmap(getShareImageUrl());
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(MeiTianApplication.getInstance().getResources(), R.drawable.logo_square);
        }
        return bitmap;
    }

    // The top image if there is one, otherwise the last image
    private String getShareImageUrl() {
        String url = null;
        if (sale != null) {
            // With images [A, B of type TOP, C] the loop stops at B. With no TOP image it ends on
            // C, and with an empty list the URL stays null.
            for (Image image : sale.images) {
                url = image.getUrl();
                if (image.getType() == ImageType.TOP.getValue()) {
                    break;
                }
            }
        }
        return url;
    }

    /**
     * Back never finishes this screen. It closes the share panel and the hint overlay, then opens
     * the side menu; only the title-bar back button finishes.
     */
    @Override
    public void onBackPressed() {
        shareManager.dismiss();
        dismissFtue();
        sideMenu.showMenu();
    }

    /**
     * Finishes at once when parseIntent finds no sale. Otherwise it builds the side menu, the list
     * and the buttons, draws counts from any passed-in sale and starts the network loads.
     * Registration on the event bus comes last, and onDestroy undoes it.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!parseIntent()) {
            finish();
            return;
        }
        setContentView(R.layout.sale_detail);

        sideMenu = SlidingMenus.createSlidingMenu(this, menuListener);
        // Opening the side menu while the hint is visible counts as having seen it, so the hint is
        // marked shown and removed.
        sideMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                if (ftuePopup != null && ftuePopup.isShowing()) {
                    FtueManager.getInstance().markShown("ftue_sale_list");
                    dismissFtue();
                }
            }
        });

        moreButton = findViewById(R.id.btn_more_sale);
        moreButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
              SaleListActivity.start(SaleDetailActivity.this);
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(android.graphics.Color.RED, android.graphics.Color.YELLOW, android.graphics.Color.BLUE, android.graphics.Color.GREEN);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads by the loaded sale's own id when there is one, and otherwise by the id
                // parsed from the intent.
                loadSale(sale != null ? sale.id : saleId);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With only an id this does nothing yet; loadSale calls initList again once the sale
        // arrives.
        initList();

        voteButton = findViewById(R.id.btn_vote);
        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });
        likeCountView = (TextView) findViewById(R.id.txv_like_num);
        voteIcon = (ImageView) findViewById(R.id.imv_vote);

        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shareManager.isShowing()) {
                    shareManager.show();
                } else {
                    shareManager.dismiss();
                }

            }
        });

        commentButton = findViewById(R.id.btn_comment);
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sale != null) {
                    AnalyticsEvent event = Analytics.event("click_comment").category("SaleDetailActivity");
                    String type = source;
                    if (TextUtils.isEmpty(type)) {
                        type = "unknown";
                    }
                    event.label(type).send();

                    CommentListActivity.start(SaleDetailActivity.this, sale);
                }
            }
        });
        commentCountView = (TextView) findViewById(R.id.txv_comment_num);

        buyButton = findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sale != null) {
                    AnalyticsEvent event = Analytics.event("click_buy_sale").category("SaleDetailActivity");
                    String type = source;
                    if (TextUtils.isEmpty(type)) {
                        type = "unknown";
                    }
                    event.label(type).send();
                    YouZanActivity.start(SaleDetailActivity.this, sale.shopUrl + "/" + sale.id);
                }
            }
        });
        // Stays disabled until loadSaleInfo hears that the sale is not closed.
        buyButton.setEnabled(false);

        View backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshCounts();

        // A passed-in sale already carries its data, so only its status is fetched. An id-only
        // start fetches both the sale and its status.
        if (sale == null) {
            loadSale(saleId);
            loadSaleInfo(saleId);
        } else {
            loadSaleInfo(sale.id);
        }

        // Posted on a view so it runs on the UI thread one second later. By then the decor view
        // normally has the size that showFtue reads for the overlay.
        moreButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFtueIfNeeded();
            }
        }, 1000);
        EventBus.getDefault().register(this);
    }


    void showFtueIfNeeded() {
        if (FtueManager.getInstance().shouldShow("ftue_sale_list")) {
            showFtue();
        }
    }

    /**
     * Calls dismissFtue first so no older popup remains. It then covers the whole window with a
     * dark overlay holding the hint layout. The overlay is neither focusable nor touchable, so
     * touches reach the screen beneath it.
     */
    private void showFtue() {
        dismissFtue();
        View ftueView = View.inflate(this, R.layout.ftue_sale_list, null);
        int width = getWindow().getDecorView().getWidth();
        int height = getWindow().getDecorView().getHeight();
        ftuePopup = new PopupWindow(ftueView, width, height);
        ftuePopup.setOutsideTouchable(false);

        // ARGB black with alpha 0xC0, about 75 percent opaque.
        ColorDrawable drawable = new ColorDrawable(0xC0000000);
        ftuePopup.setBackgroundDrawable(drawable);
        ftuePopup.setFocusable(false);
        ftuePopup.setTouchable(false);
        ftuePopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 0, 0);
        // After three seconds the overlay is removed and the hint marked shown. dismissFtue does
        // nothing if back or the side menu already removed it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissFtue();
                FtueManager.getInstance().markShown("ftue_sale_list");
            }
        }, 3000);
    }

    void dismissFtue() {
        if (ftuePopup != null) {
            ftuePopup.dismiss();
            ftuePopup = null;
        }
    }


    /**
     * Unregisters from the bus, releases the adapter, and closes any share panel or hint overlay
     * still attached to this window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.release();
        }
        shareManager.dismiss();
        dismissFtue();
    }

    /**
     * Runs on the main thread when a comment is posted for any sale. For this sale it raises the
     * count by one at once, then reloads the server total, which overwrites that value.
     */
    public void onEventMainThread(CommentCountEvent event) {
        if (sale != null && event.saleId.equals(sale.id)) {
            sale.stats.commentCount++;
            commentCountView.setText("" + sale.stats.commentCount);
            loadComments();
        }
    }

    private ShareCallback weiboCallback = new ShareCallback() {
        @Override
        public void onSuccess() {

        }
        @Override
        public void onCancel() {

        }
        @Override
        public void onError(String error) {

        }
    };

    private ShareCallback qqCallback = new ShareCallback() {
        @Override
        public void onSuccess() {

        }
        @Override
        public void onCancel() {

        }
        @Override
        public void onError(String error) {

        }
    };
    /**
     * Analytics page timing starts in onResume and ends in onPause, so it covers only the time the
     * screen is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(this, "SaleDetailActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart(this, "SaleDetailActivity");
    }
}
