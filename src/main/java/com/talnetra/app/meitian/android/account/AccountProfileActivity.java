/*
 * Shows the account side panel: the signed-in user's name and avatar, entry buttons for favorites,
 * notifications, trials, feedback and about pages, night-mode and push switches, a cache-size
 * readout with a clear action, and an invite-sharing panel. onCreate attaches the sliding menu and
 * wires views through initViews, then refreshUserInfo fills in user-dependent state. onResume
 * calls refreshUserInfo again, so a login or logout made on another screen shows up on return.
 * Share choices go from the SharePanel through shareListener into shareToPlatform, which calls the
 * per-platform share singletons and logs an invite event. Back presses open the sliding menu and
 * never finish the activity directly.
 */
package com.talnetra.app.meitian.android.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.InviteEvent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.dialog.SimpleDialog;
import com.talnetra.app.meitian.android.dialog.ShareActionListener;
import com.talnetra.app.meitian.android.share.ShareChannel;
import com.talnetra.app.meitian.android.dialog.SharePanel;
import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.application.NightModeHelper;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.application.UserSettings;
import com.talnetra.app.meitian.android.application.ThirdPartyConfig;
import com.talnetra.app.meitian.android.applytrial.MyApplyTrialActivity;
import com.talnetra.app.meitian.android.share.ShareCallback;
import com.talnetra.app.meitian.android.share.qq.QqShareManager;
import com.talnetra.app.meitian.android.share.wechat.WechatShare;
import com.talnetra.app.meitian.android.share.weibo.WeiboShare;
import com.talnetra.app.meitian.android.landingpage.ParentEntityDetailActivity;
import com.talnetra.app.meitian.android.models.EntityRepository;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.utils.PresetEntities;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.util.ToastHelper;

public class AccountProfileActivity extends OverlayActivity {

    private SimpleDraweeView avatarView;
    private TextView userNameView;
    private View favoriteButton;
    private View notificationButton;
    private View receiptButton;
    private View redDotView;
    private SwitchCompat nightSwitch;
    private SwitchCompat pushSwitch;
    private SlidingMenu slidingMenu;
    /**
     * Created in onCreate before setContentView; the night switch listener passes it the new
     * checked state.
     */
    NightModeHelper themeHelper;

    /**
     * Each callback maps one share panel entry to a ShareChannel value and hands it to
     * shareToPlatform.
     */
    private ShareActionListener shareListener = new ShareActionListener() {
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
     * Built in a field initializer, so it holds this activity before onCreate runs; onBackPressed
     * and onDestroy dismiss it so an open panel is closed when the user leaves.
     */
    SharePanel shareManager = new SharePanel(this, shareListener);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeHelper = new NightModeHelper(this, R.style.MeitianTheme);
        setContentView(R.layout.account_profile);
        // This menu is the one that onBackPressed reveals.
        slidingMenu = SlidingMenus.createSlidingMenu(this, null);

        //Set the padding and click handler
        View contentView = getWindow().getDecorView();
        // The 63 dp left padding shifts the content right and leaves a strip of the window
        // uncovered; touches that reach the decor view unconsumed are handled by the listener
        // below.
        contentView.setPadding(CommonUtils.dpToPx(63), 0, 0, 0);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP, so one tap gives a single onBackPressed call, and
                // returns false so the event is left unconsumed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onBackPressed();
                }
                return false;
            }
        });

        // initViews must run before refreshUserInfo, which reads the avatar, name and red dot
        // fields it assigns.
        initViews();
        refreshUserInfo();
    }

    private void initViews() {
        avatarView = (SimpleDraweeView)findViewById(R.id.nmv_avatar);
        userNameView = (TextView)findViewById(R.id.txv_user_name);
        favoriteButton = findViewById(R.id.btn_favorite);
        notificationButton = findViewById(R.id.btn_notification);
        receiptButton = findViewById(R.id.btn_receipt);

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favorites need a valid user; otherwise the login screen opens instead of the
                // preset favorites entity.
                if (UserSession.getCurrentUser().isValidUser()) {
                    ParentEntityDetailActivity.launch(AccountProfileActivity.this, PresetEntities.myFavorite);
                } else {
                    AccountLoginActivity.start(AccountProfileActivity.this, false);
                }
            }
        });
        // Only looked up here; refreshUserInfo sets its visibility.
        redDotView = findViewById(R.id.imv_red_dot);
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationActivity.start(AccountProfileActivity.this);
            }
        });
        receiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlStr = "http://wap.koudaitong.com/v2/showcase/usercenter?kdt_id=YOUR_KDT_ID";
                YouZanActivity.launch(AccountProfileActivity.this, urlStr);
            }
        });

        nightSwitch = (SwitchCompat)findViewById(R.id.switch_compat_night);
        // The stored value is applied before the listener is attached, so restoring it does not
        // trigger a theme switch.
        nightSwitch.setChecked(UserSettings.getInstance().isNightMode());
        nightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips the write and the theme switch when the stored value already matches the
                // switch.
                if (UserSettings.getInstance().isNightMode() != isChecked) {
                    UserSettings.getInstance().setNightMode(isChecked);
                    themeHelper.switchTheme(isChecked);
                }
            }
        });
        pushSwitch = (SwitchCompat)findViewById(R.id.switch_compat_push);
        // The switch shows push as enabled while the setting stores push as disabled, so the value
        // is inverted in both directions.
        pushSwitch.setChecked(!UserSettings.getInstance().isPushDisabled());
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Compares the enabled state, the negated stored flag, with the switch; for
                // example, stored disabled=true and isChecked=true gives false != true, so
                // disabled is written as false.
                if (!UserSettings.getInstance().isPushDisabled() != isChecked) {
                    UserSettings.getInstance().setPushDisabled(!isChecked);
                }
            }
        });
        findViewById(R.id.txv_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.startFeedbackActivity(AccountProfileActivity.this);
            }
        });
        findViewById(R.id.txv_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps a second tap from showing the panel again while it is already open.
                if (!shareManager.isShowing()) {
                    shareManager.show();
                }
            }
        });
        findViewById(R.id.txv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlStr = "http://www.company.example/app/v2/aboutUs";
                WebViewActivity.start(AccountProfileActivity.this, urlStr, CommonUtils.getStringById(R.string.about));
            }
        });
        findViewById(R.id.txv_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the image cache and then reads its size again, so the label shows the
                // result at once.
                CacheDirs.getInstance().clearFrescoCache();
                updateCacheInfo();
            }
        });

        findViewById(R.id.txv_my_trials).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplyTrialActivity.start(AccountProfileActivity.this);
            }
        });
        // Fills the cache label once at startup; after that it changes only through the clear
        // action.
        updateCacheInfo();
    }

    /**
     * Formats the image cache size given in bytes: 1 MiB or more is shown in megabytes, 101 bytes
     * up to just under 1 MiB in kilobytes, and 100 bytes or less stays at 0K. For example,
     * 1,572,864 bytes gives 1.50M and 2,048 bytes gives 2.00K.
     */
    final void updateCacheInfo() {
        long cacheSize = CacheDirs.getInstance().getFrescoCacheSize();
        String sizeStr = "0K";
        if (cacheSize >= 1024 * 1024) {
            sizeStr = String.format("%.2fM", (float) cacheSize / (1024 * 1024));
        } else if (cacheSize > 100 && cacheSize < 1024 * 1024) {
            sizeStr = String.format("%.2fK", (float) cacheSize / (1024));
        }
        TextView infoView = (TextView)findViewById(R.id.txv_cache_info);
        infoView.setText(sizeStr);
    }

    /**
     * Confirms logout. The right button dismisses the dialog, logs out through UserSession and
     * calls refreshUserInfo, so the panel switches to the signed-out text and login handlers; the
     * left button only dismisses.
     */
    final void showLogoutDialog() {
        SimpleDialog.SimpleDialogBuilder builder = new SimpleDialog.SimpleDialogBuilder();
        builder.setMessage(getString(R.string.logout_hint), null);
        builder.setLeftBtnStr(getString(R.string.cancel)).setRightBtnStr(getString(R.string.confirm));
        builder.setSimpleListener(new SimpleDialog.SimpleListener() {
            @Override
            public void onBtnLeftClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onBtnRightClick(Dialog dialog) {
                dialog.dismiss();
                UserSession.getInstance().logout();
                refreshUserInfo();
            }
        });
        SimpleDialog dialog = builder.createDialog(this);
        // The back key can cancel the dialog, but a tap outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Binds the name and avatar click handlers again on every call, so they match the current
     * session. When signed in, it shows the display name and taps open the logout dialog; when
     * signed out, it shows the login text and taps open the login screen. In both cases the avatar
     * is requested at the view's layout width and height, and the red dot follows
     * EntityRepository's top-changed flag.
     */
    final void refreshUserInfo() {
        User user = UserSession.getCurrentUser();
        if (user.isValidUser()) {
            userNameView.setText(user.getDisplayName());
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLogoutDialog();
                }
            });
            userNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLogoutDialog();
                }
            });
        } else {
            userNameView.setText(R.string.login_button_text);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountLoginActivity.start(AccountProfileActivity.this, false);
                }
            });
            userNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountLoginActivity.start(AccountProfileActivity.this, false);
                }
            });
        }
        avatarView.setImageURI(user.getDisplayAvatar(
                avatarView.getLayoutParams().width, avatarView.getLayoutParams().height));

        if (EntityRepository.getInstance().isTopChanged()) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the session again on every return, which picks up a login made on the login screen
        // launched from here.
        refreshUserInfo();
        AnalyticsUtil.onResume(this, "AccountProfileActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "AccountProfileActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shareManager.dismiss();
    }

    /**
     * Does not call super; it closes the share panel and opens the sliding menu instead.
     */
    @Override
    public void onBackPressed() {
        shareManager.dismiss();
        slidingMenu.showMenu();
    }

    /**
     * Ignores a null or finishing caller. Otherwise it starts this screen with a
     * slide-in-from-right enter animation and no exit animation.
     */
    public static void startAccountProfile(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, AccountProfileActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, 0);
    }

    /**
     * Reports Weibo share results as success or failure toasts; the WeChat calls pass null in
     * their last argument instead of a callback.
     */
    private ShareCallback weiboShareCallback = new ShareCallback() {
        @Override
        public void onSuccess(Object result) {
            ToastHelper.showResource(R.string.share_success, true);
        }

        @Override
        public void onFailure(int code, String message) {
            ToastHelper.showResource(R.string.share_fail, false);
        }
    };

    /**
     * Shared by both the QQ and Qzone branches.
     */
    private ShareCallback qqShareCallback = new ShareCallback() {
        @Override
        public void onSuccess(Object result) {
            ToastHelper.showResource(R.string.share_success, true);
        }

        @Override
        public void onFailure(int code, String message) {
            ToastHelper.showResource(R.string.share_fail, false);
        }
    };

    /**
     * Builds the invite from string resources and a remote cover image, then picks the platform by
     * channel. Each branch tags the download link's sharedby parameter with the channel name and
     * records the same name for the Answers invite event. QQ and Qzone receive the image URI,
     * while the other platforms receive the loaded bitmap.
     */
    private void shareToPlatform(ShareChannel channel) {
        Uri coverImageUri = Uri.parse("http://cdn.company.example/v2%2Flogo_square.png");
        Bitmap coverImage = CommonUtils.loadBitmapFromUri(coverImageUri);
        String title = CommonUtils.getStringById(R.string.recommend_friend_title);
        String summary = CommonUtils.getStringById(R.string.recommend_friend_summary);
        String url;
        // Stays empty when the channel matches no branch, and the invite event is still logged
        // with that value.
        String shareChannel = "";

        if (channel == ShareChannel.WEIBO) {
            url = "http://www.company.example/app/download?mt_from=android&sharedby=" + "weibo";
            // The Weibo call takes no separate title argument, so the title is added after the
            // summary on a new line.
            summary = summary + "\n" + title;
            WeiboShare.getInstance().shareToWeibo(this, weiboShareCallback, summary, coverImage, url);
            shareChannel = "weibo";
        } else if (channel == ShareChannel.WECHAT) {
            url = "http://www.company.example/app/download?mt_from=android&sharedby=" + "wechat";
            WechatShare.getInstance().shareToFriend(this, title, summary, coverImage, url, null);
            shareChannel = "wechat";
        } else if (channel == ShareChannel.WECHAT_TIMELINE) {
            url = "http://www.company.example/app/download?mt_from=android&sharedby=" + "timeline";
            WechatShare.getInstance().shareToTimeline(this, title, summary, coverImage, url, null);
            shareChannel = "timeline";
        } else if (channel == ShareChannel.QQ) {
            url = "http://www.company.example/app/download?mt_from=android&sharedby=" + "qq";
            QqShareManager.getInstance().shareToQq(this, qqShareCallback, coverImageUri, title, summary, url);
            shareChannel = "qq";
        } else if (channel == ShareChannel.QZONE) {
            url = "http://www.company.example/app/download?mt_from=android&sharedby=" + "qzone";
            QqShareManager.getInstance().shareToQzone(this, qqShareCallback, coverImageUri, title, summary, url);
            shareChannel = "qzone";
        }

        // log it
        Answers.getInstance().logInvite(new InviteEvent().putMethod(shareChannel)
                .putCustomAttribute("distribution_channel",
                        ThirdPartyConfig.channel));
    }
}
