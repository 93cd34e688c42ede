/*
 * Shows a full-screen splash only while the application's ready flag is unset, then opens the home
 * page. When the flag is already set, HomePageActivity starts at once and the splash finishes
 * without drawing anything. Otherwise the flag is marked, the splash layout is shown in immersive
 * mode, and the home page is launched after a delay of 1618 ms.
 */
package com.talnetra.app.meitian.android.activities;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.stats.EventTracker;

public class SplashScreenActivity extends Activity {

    private static final String LOG_TAG = "SplashScreenActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MeiTianApplication.getInstance().isReady()) {
            HomePageActivity.launch(this);
            finish();
        } else {
            MeiTianApplication.getInstance().markReady();

            Window window = getWindow();
            View view = window.getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // These immersive flags need API 19; on older versions only the window flags above
            // apply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
                view.setSystemUiVisibility(uiOptions);
            }

            setContentView(R.layout.splash_screen);

            // The delayed launch is posted on the decor view, and the splash finishes itself right
            // after starting the home page.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomePageActivity.launch(SplashScreenActivity.this);
                    finish();
                }
            }, 1618);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lifecycle hooks report this screen to EventTracker under LOG_TAG.
        EventTracker.onActivityResume(this, LOG_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onActivityPause(this, LOG_TAG);
    }
}
