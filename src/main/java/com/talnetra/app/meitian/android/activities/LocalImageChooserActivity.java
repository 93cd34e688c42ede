/*
 * Shows local images in a two-column staggered grid for selection and works in one of two modes.
 * Opened by startForResult, it returns the selected items to the caller as a result. Opened by
 * start(), it carries the article and reply context through its own extras and forwards the
 * selection to EditCommentActivity, then closes. readIntent fills the fields in onCreate before
 * setupRecycler hands any preselected images to the adapter.
 */
package com.talnetra.app.meitian.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.adapters.ImageChooserAdapter;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.SlidingMenus;

import java.io.Serializable;
import java.util.ArrayList;

public class LocalImageChooserActivity extends Activity {

    // data
    ImageChooserAdapter adapter;
    // ui
    TextView titleText;
    private RecyclerView recyclerView;
    private SlidingMenu slidingMenu;
    private String articleId;
    private boolean isArticle;
    private long replyCommentId;
    private String replyName;
    private String content;
    /**
     * Decides the branch taken by finishWithResult; only startForResult sets it to true.
     */
    private boolean forResult;
    /**
     * Preselected images from the caller; null when none were passed, because both launchers omit
     * an empty list.
     */
    private ArrayList images;

    /**
     * Defaults match EditCommentActivity's: is_article true and reply_comment_id -1 when the extra
     * is missing.
     */
    private void readIntent() {
        Intent i = getIntent();
        articleId = i.getStringExtra("articleId");
        isArticle = i.getBooleanExtra("is_article", true);
        replyCommentId = i.getLongExtra("reply_comment_id", -1);
        replyName = i.getStringExtra("reply_name");
        content = i.getStringExtra("content");
        forResult = i.getBooleanExtra("for_result", false);
        Serializable imgs = i.getSerializableExtra("images");
        if (imgs instanceof ArrayList) {
            images = (ArrayList)imgs;
        }
    }

    /**
     * Sends no article context; the caller keeps that and only receives the images back.
     */
    public static void startForResult(Activity activity, int requestCode, ArrayList images) {
        if (activity == null || activity.isFinishing()) return;
        Intent intent = new Intent(activity, LocalImageChooserActivity.class);
        intent.putExtra("for_result", true);
        if (images != null && !images.isEmpty()) {
            intent.putExtra("images", images);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns without launching when articleId is empty, and adds optional extras only when they
     * hold values. The context is stored here only so finishWithResult can pass it on to
     * EditCommentActivity.
     */
    public static void start(Activity activity, String articleId, boolean isArticle, String content, long replyCommentId, String replyName) {
        if (activity == null || activity.isFinishing()) return;
        Intent intent = new Intent(activity, LocalImageChooserActivity.class);
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        intent.putExtra("articleId", articleId);
        intent.putExtra("is_article", isArticle);
        if (replyCommentId >= 0) {
            intent.putExtra("reply_comment_id", replyCommentId);
        }
        if (!TextUtils.isEmpty(replyName)) {
            intent.putExtra("reply_name", replyName);
        }
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("content", content);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, 0);
    }

    private void setupRecycler() {
        // Two columns, laid out vertically.
        StaggeredGridLayoutManager slm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(slm);
        adapter = new ImageChooserAdapter(this, 3);
        if (images != null) {
            adapter.setImages(images);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemSelectListener(new ItemSelectListener(this));
    }

    /**
     * In both modes the current selection from the adapter leaves this screen and the screen
     * finishes. Without forResult, the selection and the stored context go to
     * EditCommentActivity.start, which does nothing if articleId is empty. With forResult, the
     * selection goes back under the "images" key that EditCommentActivity.onActivityResult reads.
     */
    final void finishWithResult() {
        if (!forResult) {
            EditCommentActivity.start(this, adapter.getSelectedItems(), articleId, isArticle, content, replyCommentId, replyName);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("images", adapter.getSelectedItems());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key opens the sliding menu instead of closing the screen.
        slidingMenu.showMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        setContentView(R.layout.local_image_list);
        slidingMenu = SlidingMenus.createSlidingMenu(this, null);
        recyclerView = (RecyclerView)findViewById(R.id.itemsRecyclerView);
        setupRecycler();
        findViewById(R.id.btn_back).setOnClickListener(new ChooserBackButtonListener(this));
        titleText = (TextView)findViewById(R.id.txv_title);
        findViewById(R.id.btn_next).setOnClickListener(new NextButtonListener(this));
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "LocalImageChooserActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onResume(this, "LocalImageChooserActivity");

    }
}
