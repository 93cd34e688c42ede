/*
 * Shows a list of images full-screen in a swipeable pager with an "index/total" counter and a back
 * button. start() passes the list as an intent extra; onCreate finishes at once if the list is
 * missing or empty. Otherwise it lets the window draw under the status bar, making the bar
 * transparent or padding the content by its height, and then builds the pager.
 */
package com.talnetra.app.meitian.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.StatusBarUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageSlideActivity extends Activity {

    // data
    private ArrayList images;
    // ui
    ViewPager viewPager;
    TextView indexText;
    private View backButton;
    private boolean statusBarTranslucent;

    private void setupPager() {
        PagerAdapter pagerAdapter = new ImagePagerAdapter(this, images);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ImagePageChangeListener(this));
    }

    /**
     * Does nothing for a null or finishing caller or for an empty list, so the activity never
     * starts without images.
     */
    public static void start(Activity activity, ArrayList images) {
        if (activity == null || activity.isFinishing()) return;
        if (images == null || images.isEmpty()) return;
        Intent intent = new Intent(activity, ImageSlideActivity.class);
        intent.putExtra("images", images);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, 0);
    }

    @Override
    public void onBackPressed() {
        // The slide-out animation is set after the activity begins finishing, so it mirrors the
        // slide-in used by start().
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        Serializable imgs = i.getSerializableExtra("images");
        // Any extra that is not an ArrayList leaves images null, and the check below then finishes
        // the activity.
        if (imgs instanceof ArrayList) {
            images = (ArrayList)imgs;
        }
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }

        // These flags let the layout extend under the status bar.
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // If the bar cannot be made transparent, the content is pushed down by the status bar
        // height so it is not covered.
        if (StatusBarUtils.setStatusBarTransparent(this, false)) {
            statusBarTranslucent = true;
        } else {
            getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, StatusBarUtils.getStatusBarHeight(), 0,
                    0);
        }

        setContentView(R.layout.image_slide);
        viewPager = (ViewPager)findViewById(R.id.image_slide);
        setupPager();
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new SlideBackButtonListener(this));
        indexText = (TextView)findViewById(R.id.txv_index);
        // The counter starts at the first page, for example "1/4" for four images.
        indexText.setText("1/" + images.size());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "ImageSlideActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onResume(this, "ImageSlideActivity");

    }
}
