/*
 * Builds the settings screen: a push toggle bound to UserSettings, an about entry that opens a web
 * page, an image-cache size label with a clear action, and a logout entry shown only for a valid
 * current user. onCreate wires the views and listeners once. onResume re-checks the login state
 * and reports the screen to analytics each time it becomes visible, and onPause closes that
 * analytics session. Back navigation, including after logout, opens the sliding menu created in
 * onCreate instead of closing the activity.
 */
package com.talnetra.app.meitian.android.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.application.NightOverlayActivity;
import com.talnetra.app.meitian.android.application.UserSettings;
import com.talnetra.app.meitian.android.dialog.SimpleDialog;
import com.talnetra.app.meitian.android.models.NotificationModel;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.CommonUtils;
import com.talnetra.app.meitian.android.util.SlidingMenus;

public class SettingActivity extends NightOverlayActivity {
    private SlidingMenu slidingMenu;
    private SwitchCompat pushSwitch;
    private TextView cacheInfoView;
    /**
     * Its visibility and click listener are set in onResume rather than onCreate, so a login or
     * logout done elsewhere shows up when the user returns here.
     */
    private View logoutView;

    /**
     * Does nothing for a null or finishing activity; otherwise starts this screen with a
     * slide-in-from-right enter animation and no exit animation.
     */
    public static void launch(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(new Intent(activity, SettingActivity.class));
            activity.overridePendingTransition(R.anim.slide_in_right, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_page );
        slidingMenu = SlidingMenus.createSlidingMenu(this, null);

        TextView txvTitle = (TextView) findViewById(R.id.txv_title);
        txvTitle.setText(R.string.setting);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.txv_right).setVisibility(View.INVISIBLE);

        logoutView = findViewById(R.id.txv_logout);

        pushSwitch = (SwitchCompat) findViewById(R.id.switch_compat_push);
        // The switch's checked state mirrors the disabled flag, so checked means push is off.
        boolean disabled = UserSettings.getInstance().isPushDisabled();
        pushSwitch.setChecked(disabled);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes only when the stored value differs from the new state, so a change event
                // carrying the current value leaves the setting untouched.
                if (UserSettings.getInstance().isPushDisabled() != isChecked) {
                    UserSettings.getInstance().setPushDisabled(isChecked);
                }
            }
        });

        findViewById(R.id.txv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(SettingActivity.this, "http://www.company.example/app/v2/aboutUs", CommonUtils.getStringById(R.string.about));
            }
        });

        cacheInfoView = (TextView) findViewById(R.id.txv_cache_info);

        findViewById(R.id.txv_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is recomputed right after clearing so the shown size matches the
                // emptied cache.
                CacheDirs.getInstance().clearFrescoCache();
                updateCacheInfo();
            }
        });

        // Fills the cache label once at creation; after that it changes only when the clear entry
        // is tapped.
        updateCacheInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onResume(this, "SettingActivity");

        // The listener is registered again on every resume; each new listener replaces the
        // previous one on the same view.
        if (UserManager.getCurrentUser().isValidUser()) {
            logoutView.setVisibility(View.VISIBLE);
            logoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLogoutDialog();
                }
            });
        } else{
            logoutView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "SettingActivity");
    }

    @Override
    public void onBackPressed() {
        // Opens the sliding menu without calling super, so the back key never finishes this
        // activity directly.
        slidingMenu.showMenu();
    }

    /**
     * Cancel only dismisses the dialog; confirm dismisses it, persists notification status, logs
     * out, and then opens the sliding menu, in that order.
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
                NotificationModel.persistStatus();
                UserManager.getInstance().logout();
                onBackPressed();
            }
        });
        SimpleDialog dialog = builder.createDialog(this);
        // The back key cancels the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sizes of 1048576 bytes or more are shown in megabytes, 101 up to 1048575 in kilobytes, and
     * anything else, including 0 to 100 or negatives, as 0K. For example, 1572864 gives 1.50M,
     * 2048 gives 2.00K and 100 gives 0K. String.format uses the default locale, so the decimal
     * separator can vary.
     */
    final void updateCacheInfo() {
        String description = "0K";
        long cacheSize = CacheDirs.getInstance().getFrescoCacheSize();
        if (cacheSize >= (1 << 20)) {
            description = String.format("%.2fM", cacheSize / 1048576f);
        } else if (cacheSize > 100 && cacheSize < (1 << 20)) {
            description = String.format("%.2fK", cacheSize / 1024f);
        }
        cacheInfoView.setText(description);
    }

}
