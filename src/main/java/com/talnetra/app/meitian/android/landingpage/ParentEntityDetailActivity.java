/*
 * Shows a detail page for an entity taken from the intent, hosting a list fragment chosen by
 * entity type under a top bar that fades in with scrolling. If the parsed entity is not valid, a
 * full copy is fetched behind a loading dialog, and the page finishes if the fetch fails. Channels
 * get a book button backed by ChannelManager. Feature topics get a share button, and
 * ImageClickEvents posted on the EventBus while the page is resumed also open the share panel,
 * which sends the pending share to one of five channels. A dwell timer runs between resume and
 * pause and is reported on destroy.
 */
package com.talnetra.app.meitian.android.landingpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.dialog.DialogDismissListener;
import com.talnetra.app.meitian.android.dialog.LoadingDialog;
import com.talnetra.app.meitian.android.dialog.ShareActionListener;
import com.talnetra.app.meitian.android.share.ShareChannel;
import com.talnetra.app.meitian.android.dialog.SharePanel;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.application.OverlayFragmentActivity;
import com.talnetra.app.meitian.android.application.ReadRecordCache;
import com.talnetra.app.meitian.android.application.ThirdPartyConfig;
import com.talnetra.app.meitian.android.network.FrescoHelper;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.share.ShareCallback;
import com.talnetra.app.meitian.android.share.weibo.WeiboShare;
import com.talnetra.app.meitian.android.home.BenefitFragment;
import com.talnetra.app.meitian.android.home.ChannelManager;
import com.talnetra.app.meitian.android.home.BaseHomeFragment;
import com.talnetra.app.meitian.android.home.ScrollCallback;
import com.talnetra.app.meitian.android.home.StreamFragment;
import com.talnetra.app.meitian.android.models.datamodels.Channel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.network.api.entity.SaleEntityRequest;
import com.talnetra.app.meitian.android.network.api.entity.StatsRequest;
import com.talnetra.app.meitian.android.event.ImageClickEvent;
import com.talnetra.app.meitian.android.stats.DwellTimer;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.util.IntentHelper;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.utils.ShareHelper;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.util.ToastHelper;
import com.talnetra.app.meitian.android.player.VideoPlayerManager;
import com.talnetra.app.meitian.android.viewholders.EntityType;

import de.greenrobot.event.EventBus;

import java.io.File;
import com.talnetra.app.meitian.android.models.datamodels.ChannelType;

public class ParentEntityDetailActivity extends OverlayFragmentActivity {

  private TextView actionButton;
  private TextView titleView;
  Entity entity;
  private ImageView backButton;
  private ViewGroup topBar;
  private SlidingMenu slidingMenu;

  /**
   * Started in onCreate, resumed and paused with the activity, and reported with the current
   * entity in onDestroy.
   */
  private DwellTimer detailTimer = new DwellTimer();
  private LoadingDialog loadingDialog;
  /**
   * Set when the page started without a valid entity. menuCloseListener reads it to bring the app
   * to the front before finishing.
   */
  boolean fetchingEntity;
  /**
   * Gates onEventMainThread so that only a visible page opens the share panel.
   */
  private boolean resumed;
  /**
   * Lets a fetch callback that arrives after onDestroy return without touching views or dialogs.
   */
  private boolean destroyed;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.parent_entity_detail_page);
    // menuCloseListener is a field initializer, so it is already set when onCreate passes it here.
    slidingMenu = SlidingMenus.createSlidingMenu(this, menuCloseListener);

    titleView = (TextView) findViewById(R.id.txv_title);
    actionButton = (TextView) findViewById(R.id.txv_right);
    topBar = (ViewGroup) findViewById(R.id.top_bar);
    backButton = (ImageView) findViewById(R.id.imv_back);

    entity = IntentHelper.parseEntity(getIntent());
    if (entity == null) {
      finish();
      return;
    }

    // A valid entity is shown at once. Otherwise setupContent runs later from the fetch callback.
    if (entity.isValidEntity()) {
      setupContent();
    } else {
      fetchEntity();
      // The flag is set after fetchEntity returns. The loading dialog is already showing by then.
      fetchingEntity = true;
    }

    // The label reflects the current subscription. A tap only adds the channel when it is missing,
    // after which updateBookedState turns the button into a disabled "booked" state.
    if (entity.type == EntityType.CHANNEL.code) {
      if (!ChannelManager.getInstance().containsChannel(entity)) {
        actionButton.setText(R.string.book);
      } else {
        actionButton.setText(R.string.booked);
      }
      actionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (!ChannelManager.getInstance().containsChannel(entity)) {
            ChannelManager.getInstance().addChannel(entity);
            updateBookedState();
          }
        }
      });
    } else if (entity.type == EntityType.FEATURE_TOPIC.code) {
      actionButton.setText(R.string.share);
      actionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (!sharePanel.isShowing()) {
            int width = CommonUtils.getScreenWidth();
            // The thumbnail uses a 1.78 width-to-height ratio. For example, a 1080 px screen gives
            // a height of (int)(1080 / 1.78) = 606.
            int height = (int) (width / 1.78F);
            Uri uri = entity.getThumbnailImage(width, height);
            // Stored so that the channel callback from the share panel knows what to share.
            pendingShare = new ImageClickEvent(entity, uri);
            sharePanel.show();
          }
        }
      });
    } else {
      actionButton.setVisibility(View.INVISIBLE);
    }
    if (entity.type == EntityType.CHANNEL.code) {
      titleView.setText(R.string.channel);
    } else if (entity.type == EntityType.MY_FAVORITE.code) {
      titleView.setText(R.string.my_favorite);
    } else {
      titleView.setText("");
    }
    // MY_FAVORITE starts with an opaque bar because setupContent gives its fragment no scroll
    // callback. Every other type starts transparent and fades in through scrollListener.
    if (entity.type == EntityType.MY_FAVORITE.code) {
      applyTitleAlpha(1.0f);
      findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
    } else {
      applyTitleAlpha(0.0f);
      findViewById(R.id.bottom_line).setVisibility(View.GONE);
    }

    findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    // Registration is what lets onEventMainThread receive ImageClickEvents. onDestroy unregisters
    // it.
    detailTimer.start();
    MeiTianApplication.getInstance().startPush();
    EventBus.getDefault().register(this);
  }

  /**
   * Only ever moves the button into the booked look and disabled state. applyTitleAlpha calls it
   * last so the booked colour overrides the scroll-blended colour.
   */
  final void updateBookedState() {
    if (entity.type == EntityType.CHANNEL.code) {
      if (ChannelManager.getInstance().containsChannel(entity)) {
        actionButton.setTextColor(CommonUtils.getColorById(R.color.info_color));
        actionButton.setCompoundDrawables(null, null, null, null);
        actionButton.setText(R.string.booked);
        actionButton.setEnabled(false);
      }
    }
  }

  final void setupContent() {
    BaseHomeFragment fragment;
    // Sale channels get a BenefitFragment; for this test entity.channel must be non-null on
    // channel entities.
    if (entity.type == EntityType.CHANNEL.code && entity.channel.type == ChannelType.SALE.intValue) {
      BenefitFragment f = new BenefitFragment();
      fragment = f;
      f.setChannel(entity);
      f.setPageListener(scrollListener);
      f.loadFirst = false;
      f.needLoad = true;
      f.setPageListener(scrollListener);
    } else {
      StreamFragment f = new StreamFragment();
      fragment = f;
      f.setEntity(entity);
      // Only non-favourite streams report scrolling back here, which drives applyTitleAlpha.
      if (entity.type != EntityType.MY_FAVORITE.code) {
        f.setScrollCallback(scrollListener);
        f.refreshEnabled = false;
        f.showTip = true;
      }
    }

    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_channel, fragment).commit();
    // Runs once per content setup, either from onCreate or after a successful fetch, so the read
    // is recorded for the final entity.
    logEntityView();
  }

  private void logEntityView() {
    // Only entity types whose code is numerically below DETAIL_ARTICLE are marked read and logged,
    // so this depends on the ordering of the type codes.
    if (entity.type < EntityType.DETAIL_ARTICLE.code) {
      ReadRecordCache.getInstance().markRead(entity);
      StatsRequest.markRead(entity.id, entity.type, entity.context, null);

      ContentViewEvent event = new ContentViewEvent()
              .putContentId(entity.id).putContentName(entity.getTitle())
              .putContentType(EntityType.typeName(entity.type))
              .putCustomAttribute("distribution_channel", ThirdPartyConfig.channel);
      Answers.getInstance().logContentView(event);
    }
  }

  /**
   * Clears the reference, so calling this again, as onDestroy does, is a no-op.
   */
  final void dismissLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  private void showLoading() {
    // Any earlier dialog is dismissed first, so only one is ever held.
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

  private void fetchEntity() {
    // The request is started before showLoading. The callback checks destroyed first, and it only
    // replaces the entity when the result is non-null and valid; anything else finishes the page.
    SaleEntityRequest.fetchSaleEntity(entity.id, entity.type, new ObjectCallback<Entity>() {
      @Override
      public void onResult(boolean success, String message, Entity result) {
        if (destroyed) {
          return;
        }
        dismissLoading();
        if (success && result != null && result.isValidEntity()) {
          entity = result;
          setupContent();
        } else {
          finish();
        }
      }
    });
    showLoading();
  }

  /**
   * Opening the sliding menu, which back and the back button do, is what ends this page. After a
   * fetch, the app is brought to the front first.
   */
  private OnOpenedListener menuCloseListener = new OnOpenedListener() {

    @Override
    public void onOpened() {
      if (fetchingEntity) {
        MeiTianApplication.getInstance().bringToFront(ParentEntityDetailActivity.this);
      }
      finish();
    }
  };

  private ScrollCallback scrollListener = new ScrollCallback() {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      // Progress is the scroll offset divided by 20 dp, capped at 1. If 20 dp is 60 px, an offset
      // of 30 gives 0.5 and an offset of 90 or more gives 1.
      final int pixel = CommonUtils.dpToPx(20);
      int offset = recyclerView.computeVerticalScrollOffset();

      float progress = offset / (float) pixel;
      if (progress > 1) {
        progress = 1;
      }
      applyTitleAlpha(progress);
    }

  };

  /**
   * Fades the bar background in, blends the action and title text colours from white toward their
   * dark colours, and at 0.5 swaps the white icons and empty title for dark icons and a
   * type-specific title.
   */
  private void applyTitleAlpha(float progress) {
    // the top bar background fades in as the list scrolls
    int base = CommonUtils.getColorById(R.color.bg_page) & 0x00ffffff;
    // Shifting by 24 puts the alpha in the top ARGB byte. Progress 0.5 gives (int)127.5 = 127, so
    // 0x7F is ORed onto the page colour's RGB.
    int alpha = (int) (255 * progress) << 24;
    int color = base | alpha;
    topBar.setBackgroundColor(color);

    int startColor = getResources().getColor(R.color.text_title_white);
    int endColor = getResources().getColor(R.color.main_color);
    int blended = CommonUtils.blendColors(startColor, endColor, progress);
    actionButton.setTextColor(blended);

    startColor = getResources().getColor(R.color.text_title_white);
    endColor = getResources().getColor(R.color.text_title_system_notification);
    blended = CommonUtils.blendColors(startColor, endColor, progress);
    titleView.setTextColor(blended);

    if (progress < 0.5) {
      backButton.setImageResource(R.drawable.icon_back_white);
      actionButton.setCompoundDrawablePadding(CommonUtils.dpToPx(3));
      if (entity.type == EntityType.FEATURE_TOPIC.code) {
        titleView.setText("");
        Drawable d = getResources().getDrawable(R.drawable.icon_share_white);
        if (d != null) {
          d.setBounds(0, 0, CommonUtils.dpToPx(12), CommonUtils.dpToPx(12));
        }
        actionButton.setCompoundDrawables(d, null, null, null);
      } else if (entity.type == EntityType.AUTHOR.code) {
        titleView.setText("");
      } else if (entity.type == EntityType.CHANNEL.code) {
        titleView.setText("");
        actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_book_channel_text_white, 0, 0, 0);
      }
    } else {
      backButton.setImageResource(R.drawable.icon_back_black);
      actionButton.setCompoundDrawablePadding(CommonUtils.dpToPx(3));
      if (entity.type == EntityType.FEATURE_TOPIC.code) {
        titleView.setText(entity.getTitle());
        Drawable d = getResources().getDrawable(R.drawable.icon_share_orange);
        if (d != null) {
          d.setBounds(0, 0, CommonUtils.dpToPx(12), CommonUtils.dpToPx(12));
        }
        actionButton.setCompoundDrawables(d, null, null, null);
      } else if (entity.type == EntityType.AUTHOR.code) {
        // AUTHOR entities must carry a non-null author, or this throws once the bar passes
        // halfway.
        titleView.setText(entity.author.authorName);
      } else if (entity.type == EntityType.CHANNEL.code) {
        titleView.setText(R.string.channel);
        actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_book_channel_text, 0, 0, 0);
      }
    }
    updateBookedState();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Read by onEventMainThread to ignore events while the page is not in front.
    resumed = true;
    AnalyticsUtil.onResume(this, "ParentEntityDetailActivity");
    detailTimer.resume();
  }

  @Override
  public void onPause() {
    super.onPause();
    resumed = false;
    AnalyticsUtil.onPause(this, "ParentEntityDetailActivity");
    detailTimer.pause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Set before cleanup so a fetch callback still in flight returns early.
    destroyed = true;
    // Dismissed here so the panel and loading dialog do not outlive the activity.
    sharePanel.dismiss();
    dismissLoading();
    // Reports against the current entity, which may be the fetched replacement.
    detailTimer.reportDwellTime(entity);
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onBackPressed() {
    sharePanel.dismiss();
    slidingMenu.showMenu();
  }

  /**
   * Set just before the share panel opens and cleared by shareTo. If the panel is closed without a
   * choice, the value stays until the next show overwrites it.
   */
  ImageClickEvent pendingShare;

  private ShareActionListener sharePanelListener = new ShareActionListener() {

    @Override
    public void onShareWeibo() {
      shareTo(ShareChannel.WEIBO);
    }

    @Override
    public void onShareWechat() {
      shareTo(ShareChannel.WECHAT);
    }

    @Override
    public void onShareWechatTimeline() {
      shareTo(ShareChannel.WECHAT_TIMELINE);
    }

    @Override
    public void onShareQQ() {
      shareTo(ShareChannel.QQ);
    }

    @Override
    public void onShareQzone() {
      shareTo(ShareChannel.QZONE);
    }
  };

  /**
   * Created during construction with this. It is declared after sharePanelListener, so the
   * listener is already non-null when passed.
   */
  SharePanel sharePanel = new SharePanel(this, sharePanelListener);

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Weibo share responses come back as a new intent and are handed to the Weibo share API here.
    WeiboShare.getInstance().getShareApi(this).handleWeiboResponse(intent, new IWeiboHandler.Response() {
      @Override
      public void onResponse(BaseResponse baseResponse) {
        switch (baseResponse.errCode) {

        }
      }
    });
  }

  /**
   * Named for greenrobot EventBus main-thread delivery. The event is dropped when the entity is
   * missing, the page is paused, or the panel is already up.
   */
  public void onEventMainThread(ImageClickEvent event) {
    if (event != null && event.entity != null && resumed) {
      if (!sharePanel.isShowing()) {
        pendingShare = event;
        sharePanel.show();
      }
    }
  }

  /**
   * Loads a bitmap thumbnail and, when Fresco has the image cached on disk, its file path. Weibo
   * gets the bitmap, WeChat and Timeline get the bitmap and path, and QQ and Qzone get the URI.
   * pendingShare is then cleared, so a repeat tap does nothing until the panel is shown again.
   */
  private void shareTo(ShareChannel channel) {
    if (pendingShare != null) {
      Bitmap thumbnail = CommonUtils.loadBitmapFromUri(pendingShare.imageUri);
      File f = FrescoHelper.getCachedFile(pendingShare.imageUri);
      String imagePath = null;
      if (f != null && f.exists()) {
        imagePath = f.getAbsolutePath();
      }
      if (channel == ShareChannel.WEIBO) {
        ShareHelper.shareToWeibo(this, pendingShare.entity, thumbnail, weiboCallback);
      } else if (channel == ShareChannel.WECHAT) {
        ShareHelper.shareToWechat(this, pendingShare.entity, thumbnail, imagePath);
      } else if (channel == ShareChannel.WECHAT_TIMELINE) {
        ShareHelper.shareToTimeline(this, pendingShare.entity, thumbnail, imagePath);
      } else if (channel == ShareChannel.QQ) {
        ShareHelper.shareToQq(this, pendingShare.entity, pendingShare.imageUri, qqCallback);
      } else if (channel == ShareChannel.QZONE) {
        ShareHelper.shareToQzone(this, pendingShare.entity, pendingShare.imageUri, qqCallback);
      }
      pendingShare = null;
    }
  }

  /**
   * Weibo and QQ results only produce a success or failure toast.
   */
  private ShareCallback weiboCallback = new ShareCallback() {

    @Override
    public void onSuccess(Object response) {
      ToastHelper.showResource(R.string.share_success, true);
    }

    @Override
    public void onFailure(int errCode, String msg) {
      ToastHelper.showResource(R.string.share_fail, false);
    }
  };

  private ShareCallback qqCallback = new ShareCallback() {

    @Override
    public void onSuccess(Object response) {
      ToastHelper.showResource(R.string.share_success, true);
    }

    @Override
    public void onFailure(int errCode, String msg) {
      ToastHelper.showResource(R.string.share_fail, false);
    }
  };

  /**
   * The entity is passed as JSON for IntentHelper.parseEntity. All video players are released
   * after the new page is started.
   */
  public static void launch(Activity activity, Entity entity) {
    if (activity != null && !activity.isFinishing()) {
      Intent intent = new Intent(activity, ParentEntityDetailActivity.class);
      intent.putExtra("entity", JsonUtils.toJson(entity));
      activity.startActivity(intent);
      activity.overridePendingTransition(R.anim.slide_in_right, 0);
      VideoPlayerManager.getInstance().releaseAll();
    }
  }

}
