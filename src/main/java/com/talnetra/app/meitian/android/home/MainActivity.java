/*
 * Runs the app's main screen: five tab fragments, each placed in its own container by an init
 * method, with bottom buttons that switch between them through showTab. showTab hides every
 * fragment view, shows the chosen one and marks its button selected. The open tab is stored as an
 * index 0 to 4 in lastPage, which is saved with the instance state, restored in onCreate and shown
 * again in onStart. EventBus events open a share panel or pick a home channel. Panel choices go
 * through shareToPlatform to a per-platform share call, and the back key exits only on a second
 * press within two seconds.
 */
package com.talnetra.app.meitian.android.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.dialog.SharePanel;
import com.talnetra.app.meitian.android.dialog.ShareActionListener;
import com.talnetra.app.meitian.android.share.ShareChannel;
import com.talnetra.app.meitian.android.account.AccountProfileFragment;
import com.talnetra.app.meitian.android.application.ManifestConfig;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.application.NightOverlayFragmentActivity;
import com.talnetra.app.meitian.android.application.ReadRecordCache;
import com.talnetra.app.meitian.android.application.FavoriteStore;
import com.talnetra.app.meitian.android.application.VoteRecord;
import com.talnetra.app.meitian.android.application.CrumbManager;
import com.talnetra.app.meitian.android.application.UpgradeManager;
import com.talnetra.app.meitian.android.event.ImageClickEvent;
import com.talnetra.app.meitian.android.event.TextEvent;
import com.talnetra.app.meitian.android.models.FeedSingleton;
import com.talnetra.app.meitian.android.models.NotificationModel;
import com.talnetra.app.meitian.android.network.FrescoHelper;
import com.talnetra.app.meitian.android.player.VideoPlayerManager;
import com.talnetra.app.meitian.android.share.ShareCallback;
import com.talnetra.app.meitian.android.share.wechat.WechatShare;
import com.talnetra.app.meitian.android.share.weibo.WeiboShare;
import com.talnetra.app.meitian.android.share.qq.QqShareManager;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.CommonUtils;
import com.talnetra.app.meitian.android.util.PresetEntities;
import com.talnetra.app.meitian.android.util.ToastHelper;

import java.io.File;

public class MainActivity extends NightOverlayFragmentActivity {
  /**
   * Window in milliseconds (2000) within which a second back press closes the activity.
   */
  private static final int EXIT_APP_INTERVAL = 2 * 1000;
  /**
   * shareInvite appends a channel name to this prefix, so Weibo gets the prefix followed by
   * "weibo".
   */
  private static final String DOWNLOAD_URL_PREFIX = "http://www.app.example/app/download?mt_from=android&sharedby=";
  /**
   * onCreate resets this to 0, so the first back press always shows the hint, since now minus 0
   * exceeds 2000.
   */
  private long lastBackPressTime = System.currentTimeMillis();

  /**
   * Does nothing when the caller is null or already finishing.
   */
  public static void start(Activity activity) {
    if (activity != null && !activity.isFinishing()) {
      Intent intent = new Intent(activity, MainActivity.class);
      activity.startActivity(intent);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_activity);

    // A fresh launch has no saved state and opens the home tab (index 0).
    if (savedInstanceState != null) {
      lastPage = savedInstanceState.getInt("last_page");
    } else {
      lastPage = 0;
    }

    // The buttons must be looked up before the init methods run, because each one sets a click
    // listener on its button.
    homeButton = findViewById(R.id.btn_home);
    exploreButton = findViewById(R.id.btn_explore);
    videoButton = findViewById(R.id.btn_video);
    benefitButton = findViewById(R.id.btn_benefit);
    profileButton = findViewById(R.id.btn_profile);
    redDotView = findViewById(R.id.img_red_dot);

    initHomeTab();

    initExploreTab();
    initVideoTab();

    initBenefitTab();

    initProfileTab();

    lastBackPressTime = 0l;
    // Delivers the onEventMainThread handlers below; onDestroy unregisters.
    de.greenrobot.event.EventBus.getDefault().register(this);

    // 频道信息
    ChannelManager.getInstance().refreshIfExpired();
    // load home page feed data
    FeedSingleton.getInstance().loadMore();
    MeiTianApplication.getInstance().startPush();

    // upgrade
    UpgradeManager.showUpgradeDialog(this);

    NotificationModel.loadStatus();
    NotificationModel.fetchUpdates();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Maps the visible fragment to its index. If no tab has been shown yet, currentFragment is
    // null and the previous lastPage is kept.
    if (currentFragment == homeFragment) {
      lastPage = 0;
    } else if (currentFragment == exploreFragment) {
      lastPage = 1;
    } else if (currentFragment == videoFragment) {
      lastPage = 2;
    } else if (currentFragment == benefitFragment) {
      lastPage = 3;
    } else if (currentFragment == profileFragment) {
      lastPage = 4;
    }

    outState.putInt("last_page", lastPage);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // On the first start currentFragment is null, so showTab does the full switch. On later starts
    // the same tab is already current and showTab returns at once.
    if (lastPage == 0) {
      showTab(homeFragment, homeButton);
    } else if (lastPage == 1) {
      showTab(exploreFragment, exploreButton);
    } else if (lastPage == 2) {
      showTab(videoFragment, videoButton);
    } else if (lastPage == 3) {
      showTab(benefitFragment, benefitButton);
    } else if (lastPage == 4) {
      showTab(profileFragment, profileButton);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Share events are handled only while this flag is true.
    resumed = true;
    AnalyticsUtil.onResume(this, "MainActivity");
    CrumbManager.refreshCrumb();

    // display red dot
    if (NotificationModel.getStatusFlags() != 0) {
      redDotView.setVisibility(View.VISIBLE);
    } else {
      redDotView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    resumed = false;
    AnalyticsUtil.onPause(this, "MainActivity");
  }

  @Override
  public void onStop() {
    super.onStop();

    // Stops video playback once the screen is no longer visible, whichever tab is open.
    VideoPlayerManager.getInstance().pauseAll();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Closes the share panel before the activity goes away.
    shareMenu.dismiss();

    // Writes the in-memory read, favorite and vote records out when the screen is destroyed.
    ReadRecordCache.getInstance().save();
    FavoriteStore.getInstance().save();
    VoteRecord.getInstance().save();

    de.greenrobot.event.EventBus.getDefault().unregister(this);
    VideoPlayerManager.getInstance().releaseAll();
    NotificationModel.persistStatus();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // Weibo returns its share result to this activity as a new intent. Every error code falls to
    // the default branch, so nothing is done with it here.
    WeiboShare.getInstance().getShareApi(this).handleWeiboResponse(intent, new IWeiboHandler.Response() {
      @Override
      public void onResponse(BaseResponse baseResponse) {
        // No result needs any handling here
        switch (baseResponse.errCode) {
          default:
            break;
        }
      }
    });
  }

  @Override
  public void onBackPressed() {
    // While the panel is open, back only closes it and leaves the exit timer untouched.
    if (shareMenu.isShowing()) {
      shareMenu.dismiss();
    } else {
      // Presses at 10000 ms and 11500 ms differ by 1500, which is not above 2000, so the activity
      // closes. Presses at 10000 ms and 13000 ms differ by 3000, so the hint shows again.
      if (System.currentTimeMillis() - lastBackPressTime > EXIT_APP_INTERVAL) {
        ToastHelper.showResource(R.string.back_hint, false);
      } else {
        super.onBackPressed();
      }

      // Updated on every press that does not close the panel, so each hint starts a new two-second
      // window.
      lastBackPressTime = System.currentTimeMillis();
    }
  }

  @SuppressWarnings("unused")
  public void onEventMainThread(ImageClickEvent event) {
    // Ignored when the event carries no entity or the activity is not resumed.
    if (event != null && event.entity != null && resumed) {
      // While the panel is showing, later events are dropped so the image already being shared is
      // not replaced.
      if (!shareMenu.isShowing()) {
        pendingShare = event;
        shareMenu.show();
      }
    }
  }

  @SuppressWarnings("unused")
  public void onEventMainThread(TextEvent event) {
    // homeFragment is always a HomeFragment, created in initHomeTab. The event text selects a
    // channel there.
    if (event != null) {
      ((HomeFragment) homeFragment).selectChannel(event.text);
    }
  }

  /**
   * These button and fragment fields are package-private and set once in onCreate.
   */
  View homeButton;
  View exploreButton;
  View videoButton;
  View benefitButton;
  View profileButton;
  private View redDotView;
  Fragment homeFragment;
  Fragment exploreFragment;
  Fragment videoFragment;
  Fragment benefitFragment;
  Fragment profileFragment;
  /**
   * Null until the first showTab call, then always one of the five tab fragments.
   */
  private Fragment currentFragment;

  /**
   * Set when the panel opens and cleared by shareToPlatform after a platform is chosen.
   */
  private ImageClickEvent pendingShare;
  private boolean resumed;
  /**
   * Tab index: 0 home, 1 explore, 2 video, 3 benefit, 4 profile.
   */
  private int lastPage;

  /**
   * Does nothing without a pending share. An entity whose id is "invite" goes to shareInvite. Any
   * other entity is shared with its bitmap: Weibo and the two WeChat targets get the decoded
   * bitmap, WeChat also gets the cached file path, and QQ and Qzone get the image URI.
   */
  private void shareToPlatform(ShareChannel sharePlatform) {
    if (pendingShare != null) {
      if ("invite".equals(pendingShare.entity.id)) {
        shareInvite(sharePlatform);
      } else {
        Bitmap bitmap = CommonUtils.loadBitmapFromUri(pendingShare.imageUri);

        String imagePath = null;
        File imageFile = FrescoHelper.getCachedFile(pendingShare.imageUri);

        // The path stays null when the image is not in the Fresco cache on disk.
        if (imageFile != null && imageFile.exists()) {
          imagePath = imageFile.getAbsolutePath();
        }

        // 分享到微博
        if (sharePlatform == ShareChannel.WEIBO) {
          com.talnetra.app.meitian.android.util.ShareHelper
              .shareToWeibo(this, pendingShare.entity, bitmap, weiboShareListener);
        } else if (sharePlatform == ShareChannel.WECHAT) {
          com.talnetra.app.meitian.android.util.ShareHelper.shareToWechat(this, pendingShare.entity, bitmap, imagePath);
        } else if (sharePlatform == ShareChannel.WECHAT_TIMELINE) {
          com.talnetra.app.meitian.android.util.ShareHelper.shareToTimeline(this, pendingShare.entity, bitmap, imagePath);
        } else if (sharePlatform == ShareChannel.QQ) {
          com.talnetra.app.meitian.android.util.ShareHelper
              .shareToQq(this, pendingShare.entity, pendingShare.imageUri, qqShareListener);
        } else if (sharePlatform == ShareChannel.QZONE) {
          com.talnetra.app.meitian.android.util.ShareHelper
              .shareToQzone(this, pendingShare.entity, pendingShare.imageUri, qqShareListener);
        }
      }

      // Cleared for every platform, so a later panel choice without a new image event shares
      // nothing.
      pendingShare = null;
    }
  }

  /**
   * Shares a fixed logo, title and summary with a download link whose last part names the
   * platform, then logs the invite.
   */
  private void shareInvite(ShareChannel sharePlatform) {
    Uri logoUri = Uri.parse("http://images.example/v2%2Flogo_square.png");
    Bitmap shareBitmap = CommonUtils.loadBitmapFromUri(logoUri);
    String title = CommonUtils.getStringById(R.string.recommend_friend_title);
    String summary = CommonUtils.getStringById(R.string.recommend_friend_summary);
    // Stays empty if the platform matches no branch, and the empty value is still logged below.
    String channel = "";

    if (sharePlatform == ShareChannel.WEIBO) {
      channel = "weibo";
      String url = DOWNLOAD_URL_PREFIX + channel;
      // Weibo takes a single status text: the summary, a newline, then the title.
      String status = summary + "\n" + title;
      WeiboShare.getInstance().shareToWeibo(this, weiboShareListener, status, shareBitmap, url);
    } else if (sharePlatform == ShareChannel.WECHAT) {
      channel = "wechat";
      String url = DOWNLOAD_URL_PREFIX + channel;
      WechatShare.getInstance().shareToFriend(this, title, summary, shareBitmap, url, null);
    } else if (sharePlatform == ShareChannel.WECHAT_TIMELINE) {
      channel = "timeline";
      String url = DOWNLOAD_URL_PREFIX + channel;
      WechatShare.getInstance().shareToTimeline(this, title, summary, shareBitmap, url, null);
    } else if (sharePlatform == ShareChannel.QQ) {
      channel = "qq";
      String url = DOWNLOAD_URL_PREFIX + channel;
      QqShareManager.getInstance().shareToQq(this, qqShareListener, logoUri,
          title, summary, url);
    } else if (sharePlatform == ShareChannel.QZONE) {
      channel = "qzone";
      String url = DOWNLOAD_URL_PREFIX + channel;
      QqShareManager.getInstance().shareToQzone(this, qqShareListener, logoUri,
          title, summary, url);
    }

    // Records the invite with the platform name and the distribution channel from the manifest
    // config.
    com.crashlytics.android.answers.Answers.getInstance()
        .logInvite(new com.crashlytics.android.answers.InviteEvent()
            .putMethod(channel)
            .putCustomAttribute("distribution_channel", ManifestConfig.channel));
  }


  /**
   * Turns each panel button into its ShareChannel for shareToPlatform.
   */
  private ShareActionListener sharePlatformListener = new ShareActionListener() {
    @Override
    public void onShareWeibo() {
      shareToPlatform(ShareChannel.WEIBO);
    }

    @Override
    public void onShareWechat() {
      shareToPlatform(ShareChannel.WECHAT);
    }

    @Override
    public void onShareWechatTimeline() {
      shareToPlatform(ShareChannel.WECHAT_TIMELINE);
    }

    @Override
    public void onShareQQ() {
      shareToPlatform(ShareChannel.QQ);
    }

    @Override
    public void onShareQzone() {
      shareToPlatform(ShareChannel.QZONE);
    }
  };

  /**
   * Field initializers run in the order written, so sharePlatformListener has to stay declared
   * above this line or the panel would receive null.
   */
  private SharePanel shareMenu = new SharePanel(this, sharePlatformListener);

  /**
   * The Weibo and QQ callbacks only show a success or failure toast.
   */
  private ShareCallback weiboShareListener = new ShareCallback() {
    @Override
    public void onSuccess(final Object response) {
      ToastHelper.showResource(R.string.share_success, true);
    }

    @Override
    public void onFailure(final int error, final String message) {
      ToastHelper.showResource(R.string.share_fail, false);
    }
  };

  private ShareCallback qqShareListener = new ShareCallback() {
    @Override
    public void onSuccess(final Object response) {
      ToastHelper.showResource(R.string.share_success, true);
    }

    @Override
    public void onFailure(final int error, final String message) {
      ToastHelper.showResource(R.string.share_fail, false);
    }
  };

  /**
   * Puts a new HomeFragment into its container and makes the home button switch to it. The
   * TextEvent handler relies on this field holding a HomeFragment.
   */
  private void initHomeTab() {
    homeFragment = new HomeFragment();
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_home, homeFragment)
        .commit();
    homeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showTab(homeFragment, homeButton);
      }
    });
  }

  /**
   * The sale preset channel is set on the fragment before it is committed.
   */
  private void initBenefitTab() {
    benefitFragment = new BenefitFragment();
    ((BenefitFragment) benefitFragment).setChannel(PresetEntities.localChannelSale);
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_benefit, benefitFragment)
        .commit();
    benefitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showTab(benefitFragment, benefitButton);
      }
    });
  }

  private void initProfileTab() {
    profileFragment = new AccountProfileFragment();
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_profile, profileFragment)
        .commit();
    profileButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showTab(profileFragment, profileButton);
      }
    });
  }

  /**
   * The video tab is a StreamFragment bound to the preset video entity before it is committed.
   */
  private void initVideoTab() {
    videoFragment = new StreamFragment();
    ((StreamFragment) videoFragment).setEntity(PresetEntities.localChannelVideo);
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_video, videoFragment)
        .commit();
    videoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showTab(videoFragment, videoButton);
      }
    });
  }

  private void initExploreTab() {
    exploreFragment = new ExploreFragment();
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_explore, exploreFragment)
        .commit();
    exploreButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showTab(exploreFragment, exploreButton);
      }
    });
  }

  /**
   * All five fragment fields must be set before this runs, since each one is dereferenced.
   * Choosing the tab that is already current does nothing.
   */
  final void showTab(Fragment fragment, View button) {
    if (currentFragment != fragment) {
      // Checked before currentFragment is reassigned, so playback pauses only when leaving the
      // video tab.
      if (currentFragment == videoFragment) {
        VideoPlayerManager.getInstance().pauseAll();
      }

      currentFragment = fragment;

      if (homeFragment.getView() != null) {
        homeFragment.getView().setVisibility(View.GONE);
      }

      if (exploreFragment.getView() != null) {
        exploreFragment.getView().setVisibility(View.GONE);
      }

      if (videoFragment.getView() != null) {
        videoFragment.getView().setVisibility(View.GONE);
      }

      if (benefitFragment.getView() != null) {
        benefitFragment.getView().setVisibility(View.GONE);
      }

      if (profileFragment.getView() != null) {
        profileFragment.getView().setVisibility(View.GONE);
      }

      // A fragment whose view does not exist yet is skipped, so it is not made visible by this
      // call.
      if (currentFragment.getView() != null) {
        currentFragment.getView().setVisibility(View.VISIBLE);
      }

      homeButton.setSelected(false);
      exploreButton.setSelected(false);
      videoButton.setSelected(false);
      benefitButton.setSelected(false);
      profileButton.setSelected(false);

      // Clearing all five buttons first leaves exactly one selected.
      button.setSelected(true);
    }
  }
}
