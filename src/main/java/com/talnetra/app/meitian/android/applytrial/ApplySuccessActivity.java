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

import com.crashlytics.android.a.ah;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.account.AccountLoginActivity;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.application.ThirdPartyConfig;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.share.social.ShareCallback;
import com.talnetra.app.meitian.android.f.a.qq.QqShare;
import com.talnetra.app.meitian.android.f.a.wechat.WeChatShare;
import com.talnetra.app.meitian.android.thirdparty.share.weibo.WeiboShareHelper;
import com.talnetra.app.meitian.android.stats.PageTracker;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.utils.JsonUtils;
import com.talnetra.app.meitian.android.viewholders.EntityType;

public class ApplySuccessActivity extends OverlayActivity {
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
            int type = (int) v.getTag();
            shareTo(type);
        }
    };

    public static void start(Activity activity, Entity entity) {
        if (activity == null || activity.isFinishing()) return;
        if (!UserSession.getCurrentUser().isValidUser()) {
            AccountLoginActivity.start(activity, true);
        } else {
            if (entity == null) return;
            Intent intent = new Intent(activity, ApplySuccessActivity.class);
            intent.putExtra("Entity", JsonUtils.toJson(entity));
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, 0);
        }
    }

    private void showOverlay() {
        String data = getIntent().getStringExtra("Entity");
        if (!TextUtils.isEmpty(data)) {
            entity = JsonUtils.fromJson(data, Entity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showOverlay();

        setContentView(R.layout.apply_success);

        backButton = (FrameLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        hideOverlay();
    }

    private void hideOverlay() {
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
        Uri imageUri = entity.getThumbnailImage(520, 390);
        Bitmap bitmap = CommonUtils.loadBitmapFromUri(imageUri);

        String type = "";
        if (shareType == SHARE_TYPE_WEIBO) {
            String url = entity.getShareLink();
            String msg = CommonUtils.getFormattedString(R.string.trial_share_title_after_apply_weibo, entity.getTitle());
            WeiboShareHelper.getInstance().shareMultiMessage(this, weiboShareListener, msg, bitmap, url);
            type = "weibo";
        } else if (shareType == SHARE_TYPE_WECHAT) {
            String url = entity.getShareLink();
            String title = CommonUtils.getFormattedString(R.string.trial_share_title_after_apply_default, entity.getTitle());
            String text = CommonUtils.getStringById(R.string.trial_share_summary_after_apply);
            WeChatShare.getInstance().shareToWeChat(this, title, text, bitmap, url, null);
            type = "wechat";
        } else if (shareType == SHARE_TYPE_TIMELINE) {
            String url = entity.getShareLink();
            String title = CommonUtils.getFormattedString(R.string.trial_share_title_after_apply_default, entity.getTitle());
            String text = CommonUtils.getStringById(R.string.trial_share_summary_after_apply);
            WeChatShare.getInstance().shareToTimeline(this, title, text, bitmap, url, null);
            type = "timeline";
        } else if (shareType == SHARE_TYPE_QQ) {
            String url = entity.getShareLink();
            String title = CommonUtils.getFormattedString(R.string.trial_share_title_after_apply_default, entity.getTitle());
            String text = CommonUtils.getStringById(R.string.trial_share_summary_after_apply);
            QqShare.getInstance().shareToQq(this, qqShareListener, imageUri, title, text, url);
            type = "qq";

        } else if (shareType == SHARE_TYPE_QZONE) {
            String url = entity.getShareLink();
            String title = CommonUtils.getFormattedString(R.string.trial_share_title_after_apply_default, entity.getTitle());
            String text = CommonUtils.getStringById(R.string.trial_share_summary_after_apply);
            QqShare.getInstance().shareToQZone(this, qqShareListener, imageUri, title, text, url);
            type = "qzone";
        }

        // Crashlytics
        com.crashlytics.android.a.a_2.c().a(new ah()
                .a(type).c(entity.getTitle()).d(EntityType.typeName(entity.type))
                .b(entity.id).a("distribution_channel", ThirdPartyConfig.channel));
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.onPageStart(this, PAGE_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this, PAGE_NAME);
    }

    private ShareCallback weiboShareListener = new ShareCallback() {
        public void shareSuccess() {
            String content = "分享到微博成功";
            ShowToast(content);
        }

        public void shareCancel() {
            String content = "已取消分享到微博";
            ShowToast(content);
        }

        public void shareFailure(int failure) {
            String content = "分享到微博失败 错误码：" + failure;
            ShowToast(content);
        }

    };

    private ShareCallback qqShareListener = new ShareCallback() {
        public void shareSuccess() {
            String content = "分享到QQ成功";
            ShowToast(content);
        }

        public void shareCancel() {
            String content = "已取消分享到QQ";
            ShowToast(content);
        }

        public void shareFailure(int failure) {
            String content = "分享到QQ失败 错误码：" + failure;
            ShowToast(content);
        }
    };
}
