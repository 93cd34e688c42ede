/*
 * Shows one page of a multi-page report form: a body editor, a horizontal photo strip and
 * navigation buttons, with a title field and a single action button only on the first page. After
 * inflation a posted runnable splits the given height among the body, photos and buttons, and only
 * then creates the photo adapter. Buttons call WriteReportActivity.goToStep with pageIndex minus
 * or plus one. validate and getErrorCode run the same checks in the same order, onActivityResult
 * stores the picked images and hands them to the adapter and the activity, and buildReport and
 * getTitle read the finished input.
 */
package com.talnetra.app.meitian.android.applytrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.landingpage.ImageItem;
import com.talnetra.app.meitian.android.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The constructor takes arguments instead of a Bundle, which the ValidFragment lint check flags;
 * this annotation silences that check.
 */
@SuppressLint("ValidFragment")
public class ReportBodyFragment extends Fragment {

    private View rootView;
    private EditText titleEdit;
    EditText bodyEdit;

    RecyclerView photoList;
    private ReportPhotoAdapter photoAdapter;
    int viewHeight;

    public Button previousButton;
    public Button actionButton;

    /**
     * Static, so every instance subtracts the same amount before the height is split.
     */
    static int topSpaceDp = 150;

    private int pageCount;
    /**
     * Page 0 shows the title and single action button; any other index shows the previous/next
     * button container.
     */
    int pageIndex;
    private String hint;
    public ArrayList<ImageItem> images;

    /**
     * viewHeight is in pixels, because the runnable subtracts a dpToPx result from it.
     */
    public ReportBodyFragment(int pageIndex, int pageCount, String hint, int viewHeight) {
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
        this.hint = hint;
        this.viewHeight = viewHeight;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.write_report_body, container, false);
        initViews();
        // Deferred with post, so sizing and setupPhotoList run after the current layout pass;
        // photoAdapter stays null until this runnable executes.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // A local copy holds the reduced height; the field keeps the full height. For example, 1600 px with 150
                // dp = 300 px leaves 1300, so the body gets 650, photos 1300/20*7 = 455 and
                // buttons 1300/20*3 = 195.
                final int viewHeight = ReportBodyFragment.this.viewHeight - CommonUtils.dpToPx((float) topSpaceDp);
                final int headHeight = viewHeight / 2;
                final int photoHeight = viewHeight / 20 * 7;
                final int buttonHeight = viewHeight / 20 * 3;
                ViewGroup.LayoutParams params = bodyEdit.getLayoutParams();
                params.height = headHeight;
                bodyEdit.setLayoutParams(params);
                params = photoList.getLayoutParams();
                params.height = photoHeight;
                photoList.setLayoutParams(params);
                setupPhotoList(photoHeight);
                params = actionButton.getLayoutParams();
                params.height = buttonHeight;
                actionButton.setLayoutParams(params);
                // previousButton is assigned only on pages after the first, so on page 0 it is
                // null and must be skipped.
                if (pageIndex != 0) {
                    params = previousButton.getLayoutParams();
                    params.height = buttonHeight;
                    previousButton.setLayoutParams(params);
                }
            }
        });
        return rootView;
    }

    private void initViews() {
        // This is the single first-page button; later pages replace it below with the next button
        // from the container.
        actionButton = (Button) rootView.findViewById(R.id.report_body_btn);
        bodyEdit = (EditText) rootView.findViewById(R.id.report_body_body);
        titleEdit = (EditText) rootView.findViewById(R.id.report_body_title);
        photoList = (RecyclerView) rootView.findViewById(R.id.report_body_photo_list);
        LinearLayout btnContainer = (LinearLayout) rootView.findViewById(R.id.report_button_container);
        // The hint goes through highlightEmTags, so em tags in it become styled text rather than
        // literal tags.
        bodyEdit.setHint(CommonUtils.highlightEmTags(hint));
        if (pageIndex == 0) {
            titleEdit.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            btnContainer.setVisibility(View.VISIBLE);
            previousButton = (Button) rootView.findViewById(R.id.report_body_pre_btn);
            actionButton = (Button) rootView.findViewById(R.id.report_body_next_btn);
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((WriteReportActivity) getActivity()).goToStep(pageIndex - 1);
                }
            });

        }
        // Last page only, for example pageCount 3 with pageIndex 2, where the action button reads
        // as submit.
        if (pageCount - 1 == pageIndex) {
            actionButton.setText(CommonUtils.getStringById(R.string.submit));
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One past the last page submits.
                ((WriteReportActivity) getActivity()).goToStep(pageIndex + 1);
            }
        });

    }

    /**
     * Moves the view 10 px sideways through three cycles over 700 ms; a null view, such as a photo
     * strip with no first item yet, is ignored.
     */
    private void shake(View view) {
        if (view != null) {
            TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
            animation.setInterpolator(new CycleInterpolator(3));
            animation.setDuration(700);
            view.startAnimation(animation);
        }
    }

    /**
     * Checks title, then body, then photos, shakes the first field that fails and returns true
     * only when all pass. The title counts only when not GONE. The body must be non-blank after
     * trimming and at least 10 characters before trimming, so "  abc  " is non-blank but fails at
     * length 7.
     */
    public boolean validate() {
        boolean rs = false;
        if (View.GONE != titleEdit.getVisibility() && TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            shake(titleEdit);
        } else if (TextUtils.isEmpty(bodyEdit.getText().toString().trim()) || bodyEdit.getText().toString().toString().length() < 10) {
            shake(bodyEdit);
        } else if(images == null || images.size() == 0){
            shake(photoAdapter.firstView);
        }else{
            rs = true;
        }

        return rs;
    }

    /**
     * Keep these conditions in step with validate: 4 for the title, 8 for the body, 16 for missing
     * photos, and 2 when every check passes.
     */
    public int getErrorCode() {
        if (View.GONE != titleEdit.getVisibility() && TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            return 4;
        } else if (TextUtils.isEmpty(bodyEdit.getText().toString().trim()) || bodyEdit.getText().toString().toString().length() < 10) {
            return 8;
        } else if(images == null || images.size() == 0){
            return 16;
        }
        return 2;
    }

    /**
     * The adapter receives this fragment and the computed strip height, and its own itemDecoration
     * is added to the list.
     */
    private void setupPhotoList(int height) {
        photoAdapter = new ReportPhotoAdapter(getContext(), this, height);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        photoList.setLayoutManager(layoutManager);
        photoList.setAdapter(photoAdapter);
        photoList.addItemDecoration(photoAdapter.itemDecoration);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; the "images" extra replaces the whole list, and the same list
        // object goes to the adapter and to the activity's upload.
        if (resultCode == Activity.RESULT_OK) {
            Serializable obj = data.getSerializableExtra("images");
            if (obj instanceof ArrayList) {
                images = (ArrayList<ImageItem>) obj;
                photoAdapter.setPhotos(images);
                ((WriteReportActivity) getContext()).uploadPhotos(images);
            }
        }
    }

    /**
     * images must be non-null here, so call this only after validate has passed; keys receive each
     * image's original path, in list order.
     */
    public TrialItem buildReport(){
        TrialItem reportItem = new TrialItem();
        reportItem.text = bodyEdit.getText().toString().trim();
        for(int i = 0 ; i < images.size() ; i++){
            reportItem.keys.add(images.get(i).path);
        }
        return reportItem;
    }

    /**
     * Returns null unless the title field is visible, which only happens on page 0.
     */
    public String getTitle(){
        String title = null;
        if(titleEdit.getVisibility() == View.VISIBLE){
            title = titleEdit.getText().toString().trim();
        }
        return title;
    }
}
