/*
 * Shows one entity's full page and builds its list, video, bottom bar and trial button to match
 * the entity's type. The entity arrives as JSON in the launching intent. If it is already complete
 * the content is built at once; otherwise it is fetched from the server behind a loading dialog
 * and built when the fetch succeeds. One of three adapters is chosen by type, and its scroll
 * listener asks it for more data near the end of the list. Sharing goes through a share panel to
 * five channels. Comment events arriving on EventBus update the comment count and list. A dwell
 * timer is started, resumed, paused and reported across the lifecycle.
 */
package com.talnetra.app.meitian.android.landingpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.account.AccountLoginActivity;
import com.talnetra.app.meitian.android.account.YouZanActivity;
import com.talnetra.app.meitian.android.applytrial.WriteReportActivity;
import com.talnetra.app.meitian.android.application.CrumbUpdater;
import com.talnetra.app.meitian.android.application.FavoriteStore;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.application.ReadRecordCache;
import com.talnetra.app.meitian.android.application.ThirdPartyConfig;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.Author;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.MtNetImage;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.network.FrescoHelper;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.api.entity.SaleEntityRequest;
import com.talnetra.app.meitian.android.network.api.entity.StatsRequest;
import com.talnetra.app.meitian.android.network.trial.application.TrialApplicationStateRequest;
import com.talnetra.app.meitian.android.event.EntityEvent;
import com.talnetra.app.meitian.android.share.ShareCallback;
import com.talnetra.app.meitian.android.share.weibo.WeiboShare;
import com.talnetra.app.meitian.android.stats.DwellTimer;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.dialog.DialogDismissListener;
import com.talnetra.app.meitian.android.dialog.LoadingDialog;
import com.talnetra.app.meitian.android.dialog.ShareActionListener;
import com.talnetra.app.meitian.android.share.ShareChannel;
import com.talnetra.app.meitian.android.dialog.SharePanel;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.util.IntentHelper;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.utils.ShareHelper;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.player.VideoPlayer;
import com.talnetra.app.meitian.android.player.VideoPlayerManager;
import com.talnetra.app.meitian.android.viewholders.CountdownListener;
import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.viewholders.ImageClickListener;
import com.talnetra.app.meitian.android.viewholders.PageEventListener;
import com.talnetra.app.meitian.android.viewholders.ReplyClickListener;
import com.talnetra.app.meitian.android.viewholders.ShareTargetListener;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * The landing page of Entity which shows rich contents
 */
public class EntityActivity extends OverlayActivity {
    private FrameLayout videoContainer;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Holds a LandingAdapter, TrialAdapter or LandingPageAdapter, depending on which setup list
     * method setupContent ran. It stays null until setupContent runs, so it is null while a fetch
     * is still pending.
     */
    RecyclerView.Adapter adapter;
    RelativeLayout bottomBar;
    private TextView commentHint;
    private View commentButton;
    private TextView commentNum;
    private View favoriteButton;
    private ImageView favoriteIcon;
    private View buyButton;
    View shareButton;
    private View downloadButton;

    private View applyTrialButton;
    private TextView trialActionText;
    private SlidingMenu slidingMenu;

    /**
     * Starts as the entity parsed from the intent and is replaced by the server's copy when
     * loadEntity succeeds. Listeners read this field when they fire, so they see the replacement.
     */
    Entity entity;
    private LoadingDialog loadingDialog;
    private View overlayView;
    private VideoPlayer videoPlayer;
    /**
     * Started in onCreate, resumed and paused with the activity, and reported with the entity in
     * onDestroy.
     */
    private DwellTimer pageTracker = new DwellTimer();

    /**
     * Set to true just after a fetch is issued and back to false when that fetch succeeds.
     */
    boolean fetching = false;

    /**
     * Maps each share panel button to shareEntity with the matching channel.
     */
    private ShareActionListener shareListener = new ShareActionListener() {
        @Override
        public void onShareWeibo() {
            shareEntity(ShareChannel.WEIBO);
        }

        @Override
        public void onShareWechat() {
            shareEntity(ShareChannel.WECHAT);
        }

        @Override
        public void onShareWechatTimeline() {
            shareEntity(ShareChannel.WECHAT_TIMELINE);
        }

        @Override
        public void onShareQQ() {
            shareEntity(ShareChannel.QQ);
        }

        @Override
        public void onShareQzone() {
            shareEntity(ShareChannel.QZONE);
        }
    };

    /**
     * The same panel is opened by the share button and, on sale pages, by the repurposed favorite
     * button. It is dismissed on back press and on destroy.
     */
    SharePanel shareMenu = new SharePanel(this, shareListener);

    /**
     * onBackPressed shows the sliding menu instead of calling super, so leaving the page by back
     * press runs through this finish().
     */
    private com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener slidingMenuListener = new com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener() {
        @Override
        public void onOpened() {
            finish();
        }
    };

    /**
     * Passed to ShareHelper for Weibo and also called from onNewIntent when the Weibo SDK delivers
     * its result. Success and failure both only clear the loading dialog.
     */
    private ShareCallback weiboShareCallback = new ShareCallback() {
        @Override
        public void onSuccess(Object response) {
            dismissLoading();
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            dismissLoading();
        }
    };

    /**
     * Used for both QQ and Qzone shares. Either outcome only clears the loading dialog.
     */
    private ShareCallback qqShareCallback = new ShareCallback() {
        @Override
        public void onSuccess(Object response) {
            dismissLoading();
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            dismissLoading();
        }
    };

    /**
     * Builds a minimal AUTHOR-typed entity from the content author, carrying only type, id and
     * author, and opens its detail page. When the content has no author the click does nothing.
     */
    private PageEventListener authorClickListener = new PageEventListener() {
        @Override
        public void onAction() {
            Author author = entity.getContentAuthor();
            if (author != null) {
                Entity parentEntity = new Entity();
                parentEntity.type = EntityType.AUTHOR.code;
                parentEntity.id = author.authorId;
                parentEntity.author = author;
                ParentEntityDetailActivity.launch(EntityActivity.this, parentEntity);
            }
        }
    };

    /**
     * Handed to LandingAdapter and LandingPageAdapter so share targets inside list items reach
     * shareEntity.
     */
    private ShareTargetListener shareChannelListener = new ShareTargetListener() {
        @Override
        public void onShare(ShareChannel channel) {
            shareEntity(channel);
        }
    };

    /**
     * Registered as LandingAdapter's sale listener. Each countdown tick re-evaluates the buy
     * button, so it becomes enabled or disabled as the sale window opens or closes, without a
     * reload.
     */
    private CountdownListener refreshListener = new CountdownListener() {
        @Override
        public void onCountdownTick() {
            updateBuyButton();
        }
    };


    /**
     * Views are bound before the entity is parsed because setupContent and setupBottomBar both
     * write to them. A missing entity finishes the activity before any registration, timer start
     * or push start happens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_landing_page);

        slidingMenu = SlidingMenus.createSlidingMenu(this, slidingMenuListener);
        videoContainer = (FrameLayout)findViewById(R.id.container_video);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        bottomBar = (RelativeLayout)findViewById(R.id.container_bottom_bar);
        commentHint = (TextView)findViewById(R.id.txv_comment_hint);
        commentButton = findViewById(R.id.btn_comment);
        commentNum = (TextView)findViewById(R.id.txv_comment_num);
        favoriteButton = findViewById(R.id.btn_favorite);
        favoriteIcon = (ImageView)findViewById(R.id.imv_favorite);
        buyButton = findViewById(R.id.btn_buy);
        shareButton = findViewById(R.id.btn_share);
        downloadButton = findViewById(R.id.btn_download);
        applyTrialButton = findViewById(R.id.btn_apply_trial);
        trialActionText = (TextView)findViewById(R.id.txv_trial_action);

        entity = IntentHelper.parseEntity(getIntent());
        if (entity == null) {
            finish();
        } else {
            // A complete entity is rendered immediately; a partial one is rendered later from
            // loadEntity's callback.
            if (entity.isValidEntity()) {
                setupContent();
            } else {
                //need fetch full-entity from server
                loadEntity();
                fetching = true;
            }
            // Runs on the possibly partial entity, so only its type decides the bar's layout. The
            // buy click reads fullSale from the entity field when tapped, which by then may be the
            // fetched copy.
            setupBottomBar();

            // Needed so onEventMainThread receives comment events.
            EventBus.getDefault().register(this);
            pageTracker.start();

            MeiTianApplication.getInstance().startPush();
        }
    }

    /**
     * Runs once, either from onCreate or from a successful fetch. The list setup depends on
     * entity.type, and updateBuyButton only changes anything for sale entities with fullSale
     * present.
     */
    final void setupContent() {
        setupVideo();
        updateCommentNum();
        if (entity.type == EntityType.TRIAL.code) {
            setupTrialList();
            refreshTrialButton();
        } else if (entity.type == EntityType.TRIAL_REPORT.code) {
            setupTrialReportList();
        } else {
            setupCommonList();
        }
        reportView();
        // Drops the 520x390 thumbnail from the image cache after the page is built.
        updateBuyButton();
        //clear cache for large image
        FrescoHelper.evictFromCache(entity.getThumbnailImage(520, 390));
    }

    /**
     * Acts only on complete trial entities. It first draws the button from local state. If the
     * state is zero or below, it asks the server and redraws when the answer arrives. A failed
     * request redraws with the old state. Called from setupContent and again from onResume, so
     * returning from the apply or report screens refreshes the button.
     */
    private void refreshTrialButton() {
        if (entity.type == EntityType.TRIAL.code && entity.isValidEntity()) {
            updateTrialButton();
            if (entity.fullTrial.state <= 0) {
                TrialApplicationStateRequest.fetchApplicationState(entity.id, new ObjectCallback<Integer>() {
                    @Override
                    public void onResult(boolean success, String message, Integer data) {
                        if (success && data != null) {
                            entity.fullTrial.state = data;
                        }
                        updateTrialButton();
                    }
                });
            }
        }
    }

    /**
     * Nulling the field makes repeated calls no-ops; the share callbacks, onDestroy and
     * showLoading all call this.
     */
    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showLoading() {
        // Clears any earlier dialog first so only one loading dialog exists at a time.
        dismissLoading();
        loadingDialog = new LoadingDialog(this, R.style.SimpleLoadingDialog);
        loadingDialog.setDismissListener(new DialogDismissListener() {
            @Override
            public boolean onDismissRequest(Dialog dialog) {
                return false;
            }
        });
        loadingDialog.show();
    }

    /**
     * On success the fetched entity replaces the partial one and the content is built. On failure
     * the page closes, since it has nothing to show. The dialog is shown after the request is
     * dispatched and dismissed from the success callback.
     */
    private void loadEntity() {
        SaleEntityRequest.fetchSaleEntity(entity.id, entity.type, new ObjectCallback<Entity>() {
            @Override
            public void onResult(boolean success, String message, Entity result) {
                if (success) {
                    fetching = false;
                    entity = result;
                    setupContent();
                    dismissLoading();
                } else {
                    finish();
                }
            }
        });
        showLoading();
    }

    /**
     * The Weibo SDK returns its share result to this activity as a new intent. OK is reported as
     * success, cancel and fail as failure, and any other code is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WeiboShare.getInstance().getShareApi(this).handleWeiboResponse(intent, new IWeiboHandler.Response() {
            @Override
            public void onResponse(BaseResponse response) {
                switch (response.errCode) {
                    case WBConstants.ErrorCode.ERR_OK:
                        weiboShareCallback.onSuccess(response);
                        break;
                    case WBConstants.ErrorCode.ERR_CANCEL:
                        weiboShareCallback.onFailure(response.errCode, response.errMsg);
                        break;
                    case WBConstants.ErrorCode.ERR_FAIL:
                        weiboShareCallback.onFailure(response.errCode, response.errMsg);
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops the dim layer added by showOverlay before a comment screen was opened.
        removeOverlay();
        // Only a complete video entity that already had a player is touched. If the player has
        // lost its controller, setupVideo creates a new player; otherwise the existing one
        // resumes.
        if (entity != null && entity.type == EntityType.VIDEO.code && entity.isValidEntity() && videoPlayer != null) {
            if (videoPlayer.controller == null) {
                setupVideo();
            } else {
                videoPlayer.resume();
            }
        }

        // Catches trial state changes made on screens opened from here.
        refreshTrialButton();
        AnalyticsUtil.onResume(this, "EntityActivity");
        pageTracker.resume();
        // Asks the crumb updater to refresh if it needs to, each time the page comes to the
        // foreground.
        CrumbUpdater.refreshCrumbIfNeeded();
    }

    /**
     * Releases the video player, closes the share panel and loading dialog, stops event delivery
     * and reports dwell time.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoPlayerManager.getInstance().releasePlayer(videoPlayer);
        shareMenu.dismiss();
        dismissLoading();
        EventBus.getDefault().unregister(this);
        pageTracker.reportDwellTime(entity);
        // The adapter type follows the entity type chosen in setupContent, so only that one is
        // released.
        if (adapter instanceof LandingAdapter) {
            ((LandingAdapter)adapter).releaseHolders();
        } else if (adapter instanceof TrialAdapter) {
            ((TrialAdapter)adapter).destroyWebView();
        } else if (adapter instanceof LandingPageAdapter) {
            ((LandingPageAdapter)adapter).destroyWebView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "EntityActivity");
        pageTracker.pause();
    }

    @Override
    public void onBackPressed() {
        // Stops any fling first so the list is still when the menu slides in.
        recyclerView.stopScroll();
        shareMenu.dismiss();
        // Opening the menu triggers slidingMenuListener, which finishes the activity.
        slidingMenu.showMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK's account service gets the result first; super sees it only when the service
        // reports it did not handle it.
        if (!MeiTianApplication.getInstance().getMMUSDK().accountServiceHandleResult(requestCode,resultCode,data,this)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sizes the container to the full screen width at 16:9. For example, a 1080 px width gives
     * 1080 * 9 / 16 = 607.5, truncated to a 607 px height. It then creates a player for the entity
     * and starts it at position zero. Other types leave the container untouched.
     */
    private void setupVideo() {
        if (entity.type == EntityType.VIDEO.code) {
            videoContainer.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
            params.width = CommonUtils.getScreenWidth();
            params.height = (int)(CommonUtils.getScreenWidth() * 9.0f / 16.0f);
            videoContainer.setLayoutParams(params);
            videoPlayer = VideoPlayerManager.getInstance().createPlayer(this, entity, true);
            videoPlayer.attachTo(videoContainer);
            videoPlayer.seekTo(0L);
        }
    }

    /**
     * For sale entities the buy button is shown at 100 dp wide with a 6 dp left margin. The
     * favorite slot becomes a share button that opens the panel, and the separate share button is
     * hidden. Other types make the buy button INVISIBLE rather than GONE, so it still takes its
     * layout space, and they get the real favorite toggle.
     */
    private void setupBottomBar() {
        if (entity.type == EntityType.SALE.code) {
            buyButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)buyButton.getLayoutParams();
            params.width = CommonUtils.dpToPx(100.0f);
            params.leftMargin = CommonUtils.dpToPx(6.0f);
            buyButton.setLayoutParams(params);

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked at tap time; a logged-out user is sent to login instead of
                    // the sale link.
                    if (!UserSession.getCurrentUser().isValidUser()) {
                        AccountLoginActivity.start(EntityActivity.this, true);
                    } else {
                        YouZanActivity.launch(EntityActivity.this, entity.fullSale.sale.saleLink);
                    }
                }
            });

            ((ImageView)favoriteButton.findViewById(R.id.imv_favorite)).setImageResource(R.drawable.icon_sale_share);
            ((TextView)favoriteButton.findViewById(R.id.txv_favorite)).setText(R.string.share);
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareMenu.show();
                }
            });

            shareButton.setVisibility(View.GONE);
        } else {
            buyButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            if (entity.type == EntityType.ALBUM.code) {
                recyclerView.setPadding(0, 0 , 0, 0);
                // The alpha byte of this ARGB value is zero, so the album bar has a transparent
                // background over the full-bleed list.
                bottomBar.setBackgroundDrawable(new ColorDrawable(0x000000FF));
                bottomBar.findViewById(R.id.line_bottom).setVisibility(View.GONE);
                commentHint.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadWithPermission();
                    }
                });
            } else if (entity.type == EntityType.TRIAL.code) {
                // Trial and trial report pages have no bottom bar, and their list padding is
                // cleared to fill the space.
                bottomBar.setVisibility(View.GONE);
                recyclerView.setPadding(0, 0 , 0, 0);
            } else if (entity.type == EntityType.TRIAL_REPORT.code) {
                bottomBar.setVisibility(View.GONE);
                recyclerView.setPadding(0, 0 , 0, 0);
            }
            updateFavoriteState();
        }

        // The comment hint and comment button listeners are attached for every type, including
        // those whose bar is hidden.
        commentHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddComment();
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentList();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMenu.show();
            }
        });
    }

    /**
     * An empty Stats is created when none exists, so later reads of entity.stats are safe. A count
     * of zero or below shows the plain comment label instead of a number.
     */
    private void updateCommentNum() {
        if (entity.stats == null) {
            entity.stats = new Stats();
        }
        if (entity.stats.commentNum > 0) {
            commentNum.setText(String.valueOf(entity.stats.commentNum));
        } else {
            commentNum.setText(R.string.comment);
        }
    }

    /**
     * Single-column list for all types except trial and trial report.
     */
    private void setupCommonList() {
        layoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager)layoutManager).setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new LandingAdapter(this, entity);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // More content is requested when scrolling stops inside the last five
                    // positions. For example, with 20 items the last visible index must exceed 15,
                    // meaning index 16 to 19.
                    if (lastVisibleItem > adapter.getItemCount() - 5) {
                        ((LandingAdapter)adapter).refreshStream();
                    }
                }
            }
        });
        ((LandingAdapter)adapter).setWebListener(authorClickListener);
        ((LandingAdapter)adapter).setShareListener(shareChannelListener);
        // On album pages, tapping an image toggles the bottom bar and share button together,
        // always setting both to the same visibility.
        if (entity.type == EntityType.ALBUM.code) {
            ((LandingAdapter)adapter).setAlbumListener(new ImageClickListener() {
                @Override
                public void onImageClick(MtNetImage image, int position, int total) {
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        bottomBar.setVisibility(View.GONE);
                        shareButton.setVisibility(View.GONE);
                    } else {
                        bottomBar.setVisibility(View.VISIBLE);
                        shareButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        ((LandingAdapter)adapter).setSlidingMenu(slidingMenu);
        ((LandingAdapter)adapter).setCommentListener(new ReplyClickListener() {
            @Override
            public void onReplyClick(Entity entity) {
                openReplyComment(entity);
            }
        });

        ((LandingAdapter)adapter).setSaleListener(refreshListener);
    }

    /**
     * Two-column grid whose span sizes and spacing come from the trial adapter.
     */
    private void setupTrialList() {
        TrialAdapter trialAdapter = new TrialAdapter(this, entity);
        adapter = trialAdapter;
        trialAdapter.spanSizeLookup.setSpanIndexCacheEnabled(true);
        layoutManager = new GridLayoutManager(this, 2);
        ((GridLayoutManager)layoutManager).setSpanSizeLookup(trialAdapter.spanSizeLookup);
        ((GridLayoutManager)layoutManager).setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(trialAdapter.spacingDecoration);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast holds because GridLayoutManager extends LinearLayoutManager. The
                    // same last-five threshold as the common list triggers refreshData.
                    int lastVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    if (lastVisibleItem > adapter.getItemCount() - 5) {
                        ((TrialAdapter)adapter).refreshData();
                    }
                }
            }
        });
    }

    /**
     * Two-column grid for trial reports. Its span lookup and decoration come from the adapter, and
     * the same last-five threshold triggers reload.
     */
    private void setupTrialReportList() {
        LandingPageAdapter landingPageAdapter = new LandingPageAdapter(this, entity);
        adapter = landingPageAdapter;
        landingPageAdapter.spanSizeLookup.setSpanIndexCacheEnabled(true);
        layoutManager = new GridLayoutManager(this, 2);
        ((GridLayoutManager)layoutManager).setSpanSizeLookup(landingPageAdapter.spanSizeLookup);
        ((GridLayoutManager)layoutManager).setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(landingPageAdapter.itemDecoration);
        recyclerView.setAdapter(adapter);

        ((LandingPageAdapter)adapter).setShareData(shareChannelListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    if (lastVisibleItem > adapter.getItemCount() - 5) {
                        ((LandingPageAdapter)adapter).reload();
                    }
                }
            }
        });
    }

    /**
     * Does nothing if the caller is finishing or the entity is null. It writes click_page and
     * click_pos into the entity's context, creating the JSON object if missing, which changes the
     * caller's entity. The context travels inside the serialized "entity" extra and is later sent
     * by reportView and the favorite requests. All players are released after the new screen is
     * launched.
     */
    public static void start(Activity context, Entity entity, String currentPage, int position) {
        if (context != null && !context.isFinishing() && entity != null) {
            if (entity.context == null) {
                entity.context = JsonUtils.getMapper().createObjectNode();
            }
            entity.context.put("click_page", currentPage);
            entity.context.put("click_pos", position);
            Intent intent = new Intent(context, EntityActivity.class);
            intent.putExtra("entity", JsonUtils.toJson(entity));
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.slide_in_right, 0);
            VideoPlayerManager.getInstance().releaseAll();
        }
    }

    /**
     * Removes the dim view from the window decor, if one was added; onResume calls this when a
     * comment screen closes.
     */
    private void removeOverlay() {
        if (overlayView != null) {
            //hide previous overlay, if any
            ((ViewGroup)getWindow().getDecorView()).removeView(overlayView);
            overlayView = null;
        }
    }

    /**
     * Adds a full-window view filled with R.color.black_50 directly to the decor view, so it
     * covers the page, bottom bar included. Any earlier overlay is removed first so they never
     * stack.
     */
    private void showOverlay() {
        removeOverlay();
        overlayView = new View(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlayView.setLayoutParams(params);
        overlayView.setBackground(new ColorDrawable(getResources().getColor(R.color.black_50)));
        ((ViewGroup)getWindow().getDecorView()).addView(overlayView);
    }

    final void openAddComment() {
        showOverlay();
        // Both trailing arguments null means a new top-level comment rather than a reply.
        SimpleAddCommentActivity.start(this, entity, null, null);
    }

    /**
     * A reply needs the comment's user for the display name. A comment without fullComment or a
     * user is ignored and no overlay is shown.
     */
    private void openReplyComment(Entity commentEntity) {
        if (commentEntity != null && commentEntity.fullComment != null &&
                commentEntity.fullComment.user != null) {
            showOverlay();
            SimpleAddCommentActivity.start(this, entity, commentEntity.id, commentEntity.fullComment.user.getDisplayName());
        }
    }

    final void openCommentList() {
        EntityCommentActivity.start(this, entity);
    }

    /**
     * Request code 10002 must match the case in onRequestPermissionsResult, which calls back in
     * here once permission is granted. The download button exists only on album pages, which use
     * LandingAdapter, so the cast holds.
     */
    final void downloadWithPermission() {
        // If the permission is missing the method only asks for it and returns; the save happens
        // on the callback's second call.
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 10002);
        } else {
            ((LandingAdapter)adapter).saveCurrentAlbumImage();
        }
    }

    /**
     * Only the first result is checked, since a single permission was requested. A denial or empty
     * result does nothing. A grant re-enters downloadWithPermission, which checks again before
     * saving.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10002:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadWithPermission();
                }
                break;
        }
    }

    /**
     * Records the view three ways: in the local read cache, on the server with the entity's
     * context, and as an Answers content view tagged with the distribution channel.
     */
    private void reportView() {
        ReadRecordCache.getInstance().markRead(entity);
        StatsRequest.markRead(entity.id, entity.type, entity.context, null);

        //report to fabric
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentId(entity.id)
                .putContentName(entity.getTitle())
                .putContentType(EntityType.typeName(entity.type))
                .putCustomAttribute("distribution_channel", ThirdPartyConfig.channel));
    }

    /**
     * EventBus calls this on the main thread. Only comment events whose parent id equals this
     * entity's id are handled. New stats replace the entity's stats when present, and on
     * LandingAdapter pages the comment is appended and the list scrolled to it.
     */
    public void onEventMainThread(EntityEvent event) {
        if (event != null && event.entity != null && event.entity.type == EntityType.COMMENT.code &&
                event.entity.fullComment != null && event.entity.fullComment.comment != null) {
            String parentId = event.entity.fullComment.comment.parentEntityId;
            // entity.id is the receiver, so a null parentId simply fails the match.
            if (entity.id.equals(parentId)) {
                if (event.entity.stats != null) {
                    entity.stats = event.entity.stats;
                    updateCommentNum();
                }
                if (adapter instanceof LandingAdapter) {
                    ((LandingAdapter)adapter).addComment(event.entity);
                    recyclerView.getLayoutManager().scrollToPosition(
                            ((LandingAdapter)adapter).getLastIndex());
                }
            }
        }
    }

    /**
     * Stops scrolling, then builds share material from the 520x390 thumbnail. Weibo and both
     * WeChat targets get a decoded bitmap, and WeChat also gets the cached file path when the
     * image cache has that file, else null. QQ and Qzone get the URI. Only the Weibo and QQ paths
     * pass a callback.
     */
    private void shareEntity(ShareChannel channel) {
        recyclerView.stopScroll();
        Uri thumbUri = entity.getThumbnailImage(520, 390);
        Bitmap bitmap = CommonUtils.loadBitmapFromUri(thumbUri);
        String firstFrame = null;
        File cacheFile = FrescoHelper.getCachedFile(thumbUri);
        if (cacheFile != null && cacheFile.exists()) {
            firstFrame = cacheFile.getAbsolutePath();
        }
        if (channel == ShareChannel.WEIBO) {
            ShareHelper.shareToWeibo(this, entity, bitmap, weiboShareCallback);
        } else if (channel == ShareChannel.WECHAT) {
            ShareHelper.shareToWechat(this, entity, bitmap, firstFrame);
        } else if (channel == ShareChannel.WECHAT_TIMELINE) {
            ShareHelper.shareToTimeline(this, entity, bitmap, firstFrame);
        } else if (channel == ShareChannel.QQ) {
            ShareHelper.shareToQq(this, entity, thumbUri, qqShareCallback);
        } else if (channel == ShareChannel.QZONE) {
            ShareHelper.shareToQzone(this, entity, thumbUri, qqShareCallback);
        }
    }

    /**
     * Installs a new click listener on each call, matching the current favorite state. A
     * successful request updates and saves the favorite store and calls this method again, which
     * swaps the icon and the action. A failed request leaves both unchanged. Logged-out users are
     * sent to login without a request.
     */
    final void updateFavoriteState() {
        //update favorite button image
        if (FavoriteStore.getInstance().isFavorite(entity)) {
            favoriteIcon.setImageResource(R.drawable.icon_favorite_hightlight);
            //set clicking action to unfavorite
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final boolean loggedIn = UserSession.getCurrentUser().isValidUser();
                    if (loggedIn) {
                        StatsRequest.favorite(entity.id, entity.type, entity.context, false,
                                new ObjectCallback<Stats>() {
                                    @Override
                                    public void onResult(boolean success, String msg, Stats stats) {
                                        if (success) {
                                            FavoriteStore.getInstance().remove(entity);
                                            FavoriteStore.getInstance().save();
                                            updateFavoriteState();
                                        }
                                    }
                                });
                    } else {
                        AccountLoginActivity.start(EntityActivity.this, true);
                    }
                }
            });
        } else {
            favoriteIcon.setImageResource(R.drawable.icon_favorite);
            //set clicking action to favorite
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final boolean loggedIn = UserSession.getCurrentUser().isValidUser();
                    if (loggedIn) {
                        StatsRequest.favorite(entity.id, entity.type, entity.context, true,
                                new ObjectCallback<Stats>() {
                                    @Override
                                    public void onResult(boolean success, String msg, Stats stats) {
                                        if (success) {
                                            FavoriteStore.getInstance().add(entity);
                                            FavoriteStore.getInstance().save();
                                            updateFavoriteState();
                                        }
                                    }
                                });
                    } else {
                        AccountLoginActivity.start(EntityActivity.this, true);
                    }
                }
            });
        }
    }

    /**
     * The button is enabled only when the sale has begun, has not stopped and is not sold out;
     * otherwise it is greyed and disabled. Non-sale entities, or sales without fullSale, leave it
     * untouched.
     */
    final void updateBuyButton() {
        if (entity.type == EntityType.SALE.code && entity.fullSale != null) {
            if (entity.fullSale.isSaleBegin() && !entity.fullSale.isSaleStop() && !entity.fullSale.isSoldOut()) {
                buyButton.setBackgroundColor(CommonUtils.getColorById(R.color.main_color));
                buyButton.setEnabled(true);
            } else {
                buyButton.setBackgroundColor(CommonUtils.getColorById(R.color.info_color));
                buyButton.setEnabled(false);
            }
        }
    }

    /**
     * States are checked in precedence order: reported, chosen, applied, then not yet applied.
     * Reported shows a grey label whose click does nothing. Chosen hides the button past the
     * submit deadline and otherwise opens the report writer. Applied and not-applied hide it once
     * the trial has stopped; otherwise both open the application editor with different labels.
     */
    final void updateTrialButton() {
        if (entity.type == EntityType.TRIAL.code) {
            if (entity.fullTrial.isReported()) {
                trialActionText.setText(R.string.trial_has_reported);
                trialActionText.setTextColor(CommonUtils.getColorById(R.color.info_color));
                trialActionText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                applyTrialButton.setVisibility(View.VISIBLE);

                applyTrialButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else if (entity.fullTrial.isChoosen()) {
                if (entity.fullTrial.isOverSubmitDeadline()) {
                    applyTrialButton.setVisibility(View.GONE);
                } else {
                    trialActionText.setText(R.string.trial_should_report);
                    trialActionText.setTextColor(CommonUtils.getColorById(R.color.main_color));
                    Drawable icon = getResources().getDrawable(R.drawable.icon_edit);
                    trialActionText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    applyTrialButton.setVisibility(View.VISIBLE);

                    applyTrialButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WriteReportActivity.start(EntityActivity.this, entity);
                        }
                    });
                }
            } else if (entity.fullTrial.isApplied()) {
                if (entity.fullTrial.isStop()) {
                    applyTrialButton.setVisibility(View.GONE);
                } else {
                    trialActionText.setText(R.string.trial_has_applied);
                    trialActionText.setTextColor(CommonUtils.getColorById(R.color.info_color));
                    trialActionText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    applyTrialButton.setVisibility(View.VISIBLE);

                    applyTrialButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TrialApplyEditActivity.start(EntityActivity.this, entity, true);
                        }
                    });
                }
            } else {
                if (entity.fullTrial.isStop()) {
                    applyTrialButton.setVisibility(View.GONE);
                } else {
                    trialActionText.setText(R.string.trial_should_apply);
                    trialActionText.setTextColor(CommonUtils.getColorById(R.color.main_color));
                    Drawable icon = getResources().getDrawable(R.drawable.icon_edit);
                    trialActionText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    applyTrialButton.setVisibility(View.VISIBLE);

                    applyTrialButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TrialApplyEditActivity.start(EntityActivity.this, entity, true);
                        }
                    });
                }
            }
        }
    }
}
