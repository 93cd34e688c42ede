/*
 * Shows the launch screen with an optional splash ad before opening MainActivity. When the
 * application is already marked ready, it goes straight to MainActivity; otherwise it marks it
 * ready, goes full screen and requests an ad. The ad SDK answers through welcomeListener: a
 * successful request stores adInfo and calls showSplashAd, while an error or close schedules the
 * launch after 1618 ms. Every launch goes through scheduleMainActivity, where mainScheduled lets
 * only the first request through, and adClicked suppresses the launch until onResume reschedules
 * it.
 */
package com.talnetra.app.meitian.android.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alimama.config.MMUAdInfo;
import com.alimama.listener.MMUWelcomeListener;
import com.alimama.mobile.sdk.config.MmuProperties;
import com.alimama.mobile.sdk.config.WelcomeProperties;
import com.alimama.mobile.sdk.config.system.MMLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.application.NightOverlayActivity;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;

public class SplashScreenActivity extends NightOverlayActivity{
    TextView skipTextView;
    /**
     * Null until onRequestAdSuccess; it is released in onDestroy.
     */
    MMUAdInfo adInfo;      // 数据返回对象
    private SimpleDraweeView adImageView;
    /** 是否已安排跳转到主应用的页面 */
    boolean mainScheduled;
    /**
     * Set when the ad image is clicked. The pending launch then does nothing, and onResume
     * schedules a fresh launch.
     */
    boolean adClicked;
    /**
     * The last launch Runnable posted, kept so that a reschedule can cancel it first.
     */
    private Runnable pendingLaunch;
    /**
     * Ignored while mainScheduled is true, so callers that want to replace the pending launch
     * clear the flag first. Removing the previous Runnable keeps at most one launch queued.
     */
    final void scheduleMainActivity(final int delayMillis) {
        if (!mainScheduled) {
            mainScheduled = true;
            if (pendingLaunch != null) {
                getWindow().getDecorView().removeCallbacks(pendingLaunch);
            }
            getWindow().getDecorView().postDelayed(pendingLaunch = new Runnable() {
                @Override
                public void run() {
                    // When the user has left to view the ad, the launch is skipped here and left
                    // to onResume.
                    if (!adClicked) {
                        MainActivity.start(SplashScreenActivity.this);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }
                }
            }, delayMillis);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A repeated entry skips the ad and the animation; markReady below is what makes later
        // entries take this path.
        if (MeiTianApplication.getInstance().isReady()) {
            MainActivity.start(this);
            overridePendingTransition(0, 0);
            finish();
            return;
        }

        MeiTianApplication.getInstance().markReady();

		Window window = getWindow();
		View decorView = window.getDecorView();

		// Lets the layout extend under the system bars; from KitKat on, the bars are also hidden
		// in immersive mode.
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}

		setContentView(R.layout.splash_screen);

        adImageView = (SimpleDraweeView) findViewById(R.id.nmv_image);
        skipTextView = (TextView) findViewById(R.id.txv_pass);
        //show splashAd
        requestSplashAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the user returns from an ad click, both flags are cleared so the guard does not
        // block the launch, which follows after 500 ms. On the first resume adClicked is false, so
        // nothing is scheduled.
        if (adClicked) {
            mainScheduled = false;
            adClicked = false;
            scheduleMainActivity(500);
        }
        AnalyticsUtil.onResume(this, "SplashScreenActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "SplashScreenActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adInfo != null) {
            adInfo.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK sees the activity result first, and only results it does not handle reach the
        // superclass.
        boolean handled = MeiTianApplication.getInstance().getMMUSDK().accountServiceHandleResult(requestCode, resultCode, data,this);
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * 显示开屏广告
     */
    private void requestSplashAd() {
        // Registers welcomeListener, and the results arrive asynchronously through its callbacks.
        WelcomeProperties welcomeProperties = new WelcomeProperties(this, "YOUR_MMU_SLOT_ID", 1000L, 3000L, welcomeListener);
        welcomeProperties.setAcct(MmuProperties.ACCT.DATA);
        MeiTianApplication.getInstance().getMMUSDK().attach(welcomeProperties);
    }
    /**
     * 展示广告内容,并安排跳转MainActivity
     */
    final void showSplashAd() {
        // The default delay applies when there is no ad info, no image URL, or no readable
        // display_time.
        int delay = 1618;
        if (adInfo != null) {
			String url = adInfo.getContentValue("img_url");		//背景图片链接
			if (!TextUtils.isEmpty(url)) {
				adImageView.setVisibility(View.VISIBLE);
				Uri uri = Uri.parse(url);
				adImageView.setImageURI(uri);
				adImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Uri uri;
							// A missing click URL still records the click. If startActivity
							// throws, the exception is caught before adClicked is set, so the
							// launch still goes ahead.
							if (!TextUtils.isEmpty(adInfo.getContentValue("click_url"))) {
								uri = Uri.parse(adInfo.getContentValue("click_url"));	//点击跳转链接
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
							adInfo.onClickAd();
							adClicked = true;
							skipTextView.setVisibility(View.GONE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				adInfo.attachAdView((ViewGroup) findViewById(R.id.container_root));

				try {
					// display_time is in seconds, so "5" gives 5000 ms. A non-number throws, which
					// is caught below, and delay keeps 1618.
					delay = Integer.parseInt(adInfo.getContentValue("display_time")) * 1000;          // 获取后台配置的显示时长

					// The skip text and countdown appear only for delays longer than the default;
					// for example, "2" shows the skip text with 2, while "1" keeps it hidden and
					// launches after 1000 ms.
					if (delay > 1618) {
						skipTextView.setVisibility(View.VISIBLE);
						int seconds = delay / 1000;
						skipTextView.setText(getString(R.string.pass_through) + " " + seconds);
						skipTextView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Clears the guard so a 0 ms launch replaces the one already
								// pending.
								mainScheduled = false;          // 立马启动 MainActivity
								scheduleMainActivity(0);
							}
						});

						startCountdown(delay);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
        }
		// Runs in every case, but it has no effect if an earlier callback has already scheduled
		// the launch.
		scheduleMainActivity(delay);
	}

    /**
     * Each tick one second later subtracts 1000 ms and shows the whole seconds left. Starting from
     * 3000, it shows 2, 1 and 0 at one-second steps and then hides the text at four seconds.
     */
    final void startCountdown(final int delayMillis) {
        skipTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int cd = delayMillis - 1000;
                if (cd >= 0) {
                    String skipString = getString(R.string.pass_through);
                    int seconds = cd / 1000;
                    String countdownString = skipString + " " + seconds;
                    skipTextView.setText(countdownString);
                    startCountdown(cd);
                } else {
                    skipTextView.setVisibility(View.GONE);
                }
            }
        }, 1000);
    }


    /**
     * Callbacks from the ad SDK for this screen's splash request.
     */
    private MMUWelcomeListener welcomeListener = new MMUWelcomeListener() {

        @Override
        public void onWelcomeClickAd() {
            //单次点击上报
            MMLog.i("开屏广告被点击,只记录一次");
        }

        @Override
        public void onWelcomeRealClickAd() {
            //每次点击上报
            MMLog.i("开屏广告被点击");
        }

        // A failed ad falls back to the default delay.
        @Override
        public void onWelcomeError(String error_msg) {
            //异常回调方法，当拉取广告失败时会回调
            MMLog.i("开屏广告展示失败,error:" + error_msg);
            //跳转主应用
            scheduleMainActivity(1618);
        }

        @Override
        public void onWelcomeSucceed() {
            //广告展示成功回调
            MMLog.i("开屏广告展示成功");
        }

        // Closing the ad also schedules the launch; it does nothing if one is already pending.
        @Override
        public void onWelcomeClose() {
            //广告弹窗关闭,回调此方法
            MMLog.i("开屏广告关闭");
            //跳转主应用
            scheduleMainActivity(1618);
        }

        @Override
        public void onRequestAdSuccess(MMUAdInfo adInfo) {
            // 开屏广告请求成功方法，返回广告状态对象【adInfo】
            MMLog.i("开屏广告请求成功,使用数据接口时adInfo数据对象");
            // Stored before showSplashAd reads it.
            SplashScreenActivity.this.adInfo = adInfo;
            // 展示广告内容
            showSplashAd();

        }

    };
    
}
