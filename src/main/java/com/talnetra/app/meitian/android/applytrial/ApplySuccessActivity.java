/*
 * Screen shown after a trial application, offering to share the trial entity to WeChat friends,
 * WeChat timeline, Weibo, QQ or QZone. start sends users who are not logged in to the login
 * screen; for others it serializes the entity to JSON in the "Entity" extra, which onCreate parses
 * back before building the view. Each share button carries its share type as a view tag, so one
 * listener routes every click to shareTo. shareTo builds the title, text and thumbnail, calls the
 * matching share wrapper and logs a share event. Weibo and QQ report their outcome back through
 * the two callbacks, which show a toast.
 */
package com.talnetra.app.meitian.android.applytrial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.crashlytics.android.answers.ShareEvent;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.account.AccountLoginActivity;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.application.ThirdPartyConfig;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.share.ShareCallback;
import com.talnetra.app.meitian.android.share.qq.QqShareManager;
import com.talnetra.app.meitian.android.share.wechat.WechatShare;
import com.talnetra.app.meitian.android.share.weibo.WeiboShare;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.util.ToastHelper;
import com.talnetra.app.meitian.android.viewholders.EntityType;

public class ApplySuccessActivity extends OverlayActivity {
    /**
     * These values are stored as view tags in initShareButtons and read back by
     * shareClickListener, so each button's tag must match one of the branches in shareTo.
     */
    private static int SHARE_TYPE_TIMELINE = 1;
    private static int SHARE_TYPE_WECHAT = 2;
    private static int SHARE_TYPE_WEIBO = 3;
    private static int SHARE_TYPE_QQ = 4;
    private static int SHARE_TYPE_QZONE = 5;
    private static String PAGE_NAME = "ApplySuccessActivity";

    private ImageView timelineButton;
    private ImageView wechatButton;
    private ImageView weiboButton;
    private ImageView qqButton;
    private ImageView qzoneButton;
    private FrameLayout backButton;

    private Entity entity;

    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be an Integer; casting to int unboxes it, and a button without a tag
            // would fail here.
            int type = (int) v.getTag();
            shareTo(type);
        }
    };

    public static void start(Activity activity, Entity entity) {
        if (activity == null || activity.isFinishing()) return;
        // For a user who is not logged in, the login screen opens whether or not an entity was
        // given; for a logged-in user a null entity does nothing.
        if (!UserSession.getCurrentUser().isValidUser()) {
            AccountLoginActivity.start(activity, true);
        } else {
            if (entity == null) return;
            Intent intent = new Intent(activity, ApplySuccessActivity.class);
            // The entity travels as a JSON string, so any Entity field that JsonUtils does not
            // write comes back unset in readEntityFromIntent.
            intent.putExtra("Entity", JsonUtils.toJson(entity));
            activity.startActivity(intent);
            // Slides in from the right; onBackPressed uses the matching slide-out so the screen
            // leaves the way it came.
            activity.overridePendingTransition(R.anim.slide_in_right, 0);
        }
    }

    private void readEntityFromIntent() {
        // A missing or empty extra leaves entity null. shareTo reads entity without a check, so it
        // relies on this having set it.
        String data = getIntent().getStringExtra("Entity");
        if (!TextUtils.isEmpty(data)) {
            entity = JsonUtils.fromJson(data, Entity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the buttons get their listeners, so entity is already set when any share
        // click arrives.
        readEntityFromIntent();

        setContentView(R.layout.apply_success);

        backButton = (FrameLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initShareButtons();
    }

    private void initShareButtons() {
        timelineButton = (ImageView) findViewById(R.id.btn_share_timeline);
        wechatButton = (ImageView) findViewById(R.id.btn_share_wechat);
        weiboButton = (ImageView) findViewById(R.id.btn_share_weibo);
        qqButton = (ImageView) findViewById(R.id.btn_share_qq);
        qzoneButton = (ImageView) findViewById(R.id.btn_share_qzone);
        timelineButton.setTag(SHARE_TYPE_TIMELINE);
        wechatButton.setTag(SHARE_TYPE_WECHAT);
        weiboButton.setTag(SHARE_TYPE_WEIBO);
        qqButton.setTag(SHARE_TYPE_QQ);
        qzoneButton.setTag(SHARE_TYPE_QZONE);
        timelineButton.setOnClickListener(shareClickListener);
        wechatButton.setOnClickListener(shareClickListener);
        weiboButton.setOnClickListener(shareClickListener);
        qqButton.setOnClickListener(shareClickListener);
        qzoneButton.setOnClickListener(shareClickListener);
    }

    final void shareTo(int shareType) {
        // Asks for a 520x390 thumbnail. Weibo and both WeChat targets get the loaded bitmap, while
        // QQ and QZone are given the URI itself.
        Uri imageUri = entity.getThumbnailImage(520, 390);
        Bitmap bitmap = CommonUtils.loadBitmapFromUri(imageUri);

        // An unknown share type skips every branch, leaving type empty, and the event below is
        // still logged.
        String type = "";
        if (shareType == SHARE_TYPE_WEIBO) {
            String url = entity.getShareLink();
            String msg = CommonUtils.getFormattedString(R.string.trial_share_title_after_apply_weibo, entity.getTitle());
            // Only Weibo and the QQ targets take a callback; the WeChat calls pass null here, so
            // no result toast comes from this screen for them.
            WeiboShare.getInstance().shareToWeibo(this, weiboShareListener, msg, bitmap, url);
            type = "weibo";
        } else if (shareType == SHARE_TYPE_WECHAT) {
            String url = entity.getShareLink();
            String title = CommonUtils.getFormattedString(R.string.trial_share_title_after_apply_default, entity.getTitle());
            String text = CommonUtils.getStringById(R.string.trial_share_summary_after_apply);
            WechatShare.getInstance().shareToFriend(this, title, text, bitmap, url, null);
            type = "wechat";
        } else if (shareType == SHARE_TYPE_TIMELINE) {
            String url = entity.getShareLink();
            String title = CommonUtils.getFormattedString(R.string.trial_share_title_after_apply_default, entity.getTitle());
            String text = CommonUtils.getStringById(R.string.trial_share_summary_after_apply);
            WechatShare.getInstance().shareToTimeline(this, title, text, bitmap, url, null);
            type = "timeline";
        } else if (shareType == SHARE_TYPE_QQ) {
            String url = entity.getShareLink();
            String title = CommonUtils.getFormattedString(R.string.trial_share_title_after_apply_default, entity.getTitle());
            String text = CommonUtils.getStringById(R.string.trial_share_summary_after_apply);
            QqShareManager.getInstance().shareToQq(this, qqShareListener, imageUri, title, text, url);
            type = "qq";

        } else if (shareType == SHARE_TYPE_QZONE) {
            String url = entity.getShareLink();
            String title = CommonUtils.getFormattedString(R.string.trial_share_title_after_apply_default, entity.getTitle());
            String text = CommonUtils.getStringById(R.string.trial_share_summary_after_apply);
            QqShareManager.getInstance().shareToQzone(this, qqShareListener, imageUri, title, text, url);
            type = "qzone";
        }

        // Crashlytics
        com.crashlytics.android.answers.Answers.getInstance().logShare(new ShareEvent()
                .putMethod(type).putContentName(entity.getTitle()).putContentType(EntityType.typeName(entity.type))
                .putContentId(entity.id).putCustomAttribute("distribution_channel", ThirdPartyConfig.channel));
    }

    @Override
    public void onBackPressed() {
        // finish() comes first, then the exit animation replaces the default one.
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed in onResume and onPause so the analytics session for this
        // page opens and closes as a pair.
        AnalyticsUtil.onResume(this, PAGE_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, PAGE_NAME);
    }

    final void ShowToast(String content) {
        ToastHelper.show(content, false);
    }

    /**
     * Each outcome becomes a toast; failures show only the numeric code.
     */
    private ShareCallback weiboShareListener = new ShareCallback() {
        public void onSuccess(Object response) {
            String content = "分享到微博成功";
            ShowToast(content);
        }

        public void shareCancel() {
            String content = "已取消分享到微博";
            ShowToast(content);
        }

        public void onFailure(int failure, String message) {
            String content = "分享到微博失败 错误码：" + failure;
            ShowToast(content);
        }

    };

    /**
     * Used for both QQ and QZone, so the toast text names QQ for either target.
     */
    private ShareCallback qqShareListener = new ShareCallback() {
        public void onSuccess(Object response) {
            String content = "分享到QQ成功";
            ShowToast(content);
        }

        public void shareCancel() {
            String content = "已取消分享到QQ";
            ShowToast(content);
        }

        public void onFailure(int failure, String message) {
            String content = "分享到QQ失败 错误码：" + failure;
            ShowToast(content);
        }
    };
}
