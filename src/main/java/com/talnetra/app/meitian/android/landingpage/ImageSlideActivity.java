/*
 * Shows a list of image URLs in a full-screen pager, with a download button that saves the current
 * page to the gallery. start() passes the URL list and a starting index. onCreate finishes at once
 * if the list is missing or empty. Otherwise it lays the window out under the status bar, builds a
 * SlidePagerAdapter of MtNetImage items, and jumps to the index if it is in range. Saving needs
 * storage write permission. saveWithPermission either saves right away or requests the permission
 * with code 10002, and onRequestPermissionsResult completes the save once it is granted.
 */
package com.talnetra.app.meitian.android.landingpage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.models.datamodels.MtNetImage;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.util.StatusBarUtils;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.viewholders.SlidePagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageSlideActivity extends OverlayActivity {

    SlidingMenu slidingMenu;
    private ArrayList<String> images;
    private ViewPager viewPager;

    /**
     * Does nothing for a null or finishing caller, or for a null or empty URL list. The ArrayList
     * goes as a Serializable extra, which onCreate reads back with getSerializableExtra.
     */
    public static void start(Activity activity, ArrayList<String> urls, int position){
        if (activity != null && !activity.isFinishing() && urls != null && !urls.isEmpty()){
            Intent intent = new Intent(activity, ImageSlideActivity.class);
            intent.putExtra("images", urls);
            intent.putExtra("pos", position);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Serializable imagesExtra = intent.getSerializableExtra("images");
        // Only an ArrayList is accepted; its elements are taken to be Strings by an unchecked
        // cast.
        if (imagesExtra instanceof ArrayList) {
            images = (ArrayList<String>) imagesExtra;

        }
        // finish() skips all setup, so slidingMenu and viewPager stay null; saveCurrentImage
        // checks viewPager for null.
        if (images == null || images.isEmpty()) {
            this.finish();
        } else {
            int position = intent.getIntExtra("pos", 0);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // If the status bar cannot be made transparent, the content view is padded down by the
            // status bar height, so the images start below the bar.
            if (!StatusBarUtils.setStatusBarTransparent(this, false)) {
                View view = getWindow().getDecorView().findViewById(android.R.id.content);

                view.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
            }

            setContentView(R.layout.image_slide);
            slidingMenu = SlidingMenus.createSlidingMenu(this, null);
            viewPager = (ViewPager) findViewById(R.id.image_slide);
            setupPager();
            findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    saveWithPermission();
                }
            });
            // Only the upper bound is checked. With 5 images, pos 3 opens the fourth page; pos 5
            // is skipped, and the pager stays on page 0.
            if (position < viewPager.getAdapter().getCount()) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    private void setupPager(){
        // One MtNetImage per URL, in the same order. Page index n matches images.get(n), which
        // saveCurrentImage relies on.
        List<MtNetImage> data = new ArrayList<MtNetImage>();
        for (String s : images) {
            MtNetImage img = new MtNetImage();
            img.url = s;
            data.add(img);
        }
        SlidePagerAdapter adapter = new SlidePagerAdapter(this, data, null);

        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state){
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
            }

            public void onPageSelected(final int position){

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onResume(this, "ImageSlideActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "ImageSlideActivity");
    }

    /**
     * Unlike the other screens here, back finishes through super and plays a slide-out to the
     * right; the sliding menu is not opened.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    final void saveWithPermission(){
        int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Without the permission, saving waits for onRequestPermissionsResult.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The request code 10002 must match the case in onRequestPermissionsResult, or a
            // granted permission never triggers the save.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10002);
        } else {
            saveCurrentImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode) {
            case 10002:
                // If the result is empty, for example when the request is interrupted, or the
                // permission is denied, nothing is saved and no message is shown.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    saveCurrentImage();
                }
                break;
        }
    }

    private void saveCurrentImage(){
        // The permission result can arrive after the activity starts finishing. viewPager is null
        // when onCreate ended early, and the index check keeps images.get in range.
        if (!isFinishing() && viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem < images.size()) {
                String url = images.get(currentItem);
                CommonUtils.saveImageToGallery(this, url);
            }
        }
    }
}
