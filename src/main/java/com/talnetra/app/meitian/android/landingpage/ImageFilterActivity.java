/*
 * Lets the user preview GPUImage filters on one image file, then writes the filtered picture as a
 * JPEG to a second path. The caller gets the outcome as an activity result. start() needs both
 * paths, and onCreate checks them again before building the screen. A horizontal FilterAdapter
 * list sets the GPUImageView's filter on each choice, and the done label calls saveFilteredImage.
 * A back press, missing paths or a failed capture or write each end with RESULT_CANCELED. Only a
 * completed save gives RESULT_OK.
 */
package com.talnetra.app.meitian.android.landingpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ImageFilterActivity extends OverlayActivity {

    private String imagePath;
    private String filteredPath;
    private FilterAdapter adapter;
    private RecyclerView filterList;
    GPUImageView imageView;

    /**
     * Does nothing unless the caller is live and both paths are non-empty. startActivityForResult
     * returns the outcome to the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode, String imagePath, String filteredPath) {
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(filteredPath)) {
            Intent intent = new Intent(activity, ImageFilterActivity.class);
            intent.putExtra("image_path", imagePath);
            intent.putExtra("filtered_path", filteredPath);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image_path");
        filteredPath = intent.getStringExtra("filtered_path");
        // Both paths are checked again from the intent. If either is empty, no layout is set, and
        // the activity cancels at once.
        if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(filteredPath)) {
            setContentView(R.layout.image_filter);
            imageView = (GPUImageView) findViewById(R.id.gpu_image);
            filterList = (RecyclerView) findViewById(R.id.rcv_filter_list);

            ((ImageView)findViewById(R.id.imv_back)).setImageResource(R.drawable.crop_icon_back);
            findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            ((TextView)findViewById(R.id.txv_title)).setText(R.string.select_filter);
            ((TextView)findViewById(R.id.txv_title)).setTextColor(0xFFFFFFFF);
            findViewById(R.id.bottom_line).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.txv_right)).setText(R.string.step_done);
            findViewById(R.id.txv_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveFilteredImage();
                }
            });

            showImage();
            setupFilterList();
        } else {
            // onCreate runs on the UI thread, so runOnUiThread runs this at once. onBackPressed
            // sets RESULT_CANCELED and finishes before any view exists.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onResume(this, "ImageFilterActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "ImageFilterActivity");
    }

    /**
     * Always cancels, whatever filter is shown. Only saveFilteredImage can return RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void showImage() {
        File file = new File(imagePath);
        imageView.setImage(file);
        imageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        // A ratio of 1.0 keeps the view square, and CENTER_INSIDE fits the whole image inside that
        // square.
        imageView.setRatio(1.0F);
    }

    private void setupFilterList(){
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FilterAdapter(this, imagePath);
        filterList.setAdapter(adapter);
        adapter.setFilterListener(new FilterSelectListener(){
            @Override
            public void onFilterSelected(GPUImageFilter filter){
                // A null choice resets to a plain GPUImageFilter, which shows the image
                // unfiltered. requestRender then redraws with the new filter.
                if (filter == null) {
                    imageView.setFilter(new GPUImageFilter());
                } else {
                    imageView.setFilter(filter);
                }
                imageView.requestRender();
            }
        });
    }

    /**
     * Captures what the GPUImageView shows and writes it to filteredPath at JPEG quality 100;
     * FileOutputStream replaces any existing file there. If capture throws or returns null, it
     * cancels through onBackPressed. Otherwise saved is true only when compress returns true and
     * the stream closes without error. Any other outcome finishes with RESULT_CANCELED.
     */
    final void saveFilteredImage(){
        Bitmap bitmap = null;
        try {
            bitmap = imageView.capture();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            onBackPressed();
        } else {
            FileOutputStream fos = null;
            boolean saved = false;
            try {
                fos = new FileOutputStream(new File(filteredPath));
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        // A failed close counts as a failed save, even if compress returned true.
                        // Buffered bytes may not have reached the file.
                        saved = false;
                        e.printStackTrace();
                    }
                }
            }
            setResult(saved ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }
}
