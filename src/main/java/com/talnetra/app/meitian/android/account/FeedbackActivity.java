/*
 * Shows the feedback conversation as a list and lets the user add a message. onCreate sets up the
 * title bar and sliding menu, then initViews binds the shared LocalEntityCache to a
 * FeedbackAdapter-backed RecyclerView, refreshes it and scrolls to the last item. openInputPage
 * dims the window with an overlay and starts SimpleInputFeedbackActivity with request code 12345.
 * onActivityResult submits the returned text, adds a locally built feedback entity to the cache's
 * list and scrolls to it, and onResume removes the overlay. The cache is reset in onDestroy.
 */
package com.talnetra.app.meitian.android.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.api.account.FeedbackRequest;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.models.LocalEntityCache;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.FeedbackMessage;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.PresetEntities;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.viewholders.EntityType;

import java.util.UUID;

/**
 * 用户反馈页面
 */
public class FeedbackActivity extends OverlayActivity {

    private View overlayView;
    private SlidingMenu slidingMenu;
    /**
     * Shared singleton; this screen installs its listener and resets it on destroy. New messages
     * are added to the cache's entity list, which scrollToBottom and onActivityResult also read.
     */
    LocalEntityCache feedbackManager;
    FeedbackAdapter adapter;
    private RecyclerView recyclerView;
    private Entity defaultEntity = PresetEntities.localFeedback;

    /**
     * Ignores a null or finishing caller, then starts with a slide-in-from-right enter animation
     * and no exit animation.
     */
    public static void start(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        slidingMenu = SlidingMenus.createSlidingMenu(this, null);

        // 设置标题
        TextView titleTextView = (TextView) this.findViewById(R.id.txv_title);
        titleTextView.setText(R.string.feedback_title);
        View rightButton = this.findViewById(R.id.btn_right);
        // INVISIBLE rather than GONE, so the button keeps its space in the title bar.
        rightButton.setVisibility(View.INVISIBLE);

        // 初始化控件
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.findViewById(R.id.btn_back).setOnClickListener(new FeedbackActivity$1(this));
        this.findViewById(R.id.txv_feedback_hint).setOnClickListener(new FeedbackActivity$2(this));
        initViews();
    }

    private void initViews() {
        feedbackManager = LocalEntityCache.getInstance();
        feedbackManager.setListener(new FeedbackActivity$3(this));

        adapter = new FeedbackAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // After scrolling stops, loadMore runs whenever the value read from the
        // layout manager is below 5.
        recyclerView.addOnScrollListener(new FeedbackActivity$4(this));

        // refresh runs before scrollToBottom, which takes its target from the size of the cache's
        // entity list.
        feedbackManager.refresh();
        scrollToBottom();
    }

    /**
     * Scrolls to the last index of the cache list; with an empty list the index passed is -1.
     */
    final void scrollToBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        int end = feedbackManager.getEntities().size() - 1;
        layoutManager.scrollToPosition(end);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes the dim overlay that openInputPage left when the user returns from the input
        // screen.
        removeOverlay();
        AnalyticsUtil.onResume(this, "FeedbackActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "FeedbackActivity");
    }

    @Override
    public void onBackPressed() {
        slidingMenu.showMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        feedbackManager.reset();
    }

    /**
     * Does nothing when no overlay is attached. Clearing the field lets showOverlay and onResume
     * both call this.
     */
    private void removeOverlay() {
        if (overlayView != null) {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.removeView(overlayView);
            overlayView = null;
        }
    }

    /**
     * Removes any earlier overlay first, so showOverlay leaves at most one dim layer attached,
     * then adds a full-size view in the black_50 color over the decor view.
     */
    private void showOverlay() {
        removeOverlay();
        overlayView = new View(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlayView.setLayoutParams(layoutParams);
        int backgroundColor = getResources().getColor(R.color.black_50);
        overlayView.setBackground(new ColorDrawable(backgroundColor));
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.addView(overlayView);
    }

    final void openInputPage() {
        showOverlay();
        // Request code 12345 must match the check in onActivityResult.
        SimpleInputFeedbackActivity.startForResult(this, 12345);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled input, an empty result or empty content adds nothing.
        if (requestCode == 12345 && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra("content");
                if (!TextUtils.isEmpty(content)) {
                    // Content equal to this fixed string opens InternalReportActivity and is
                    // neither submitted nor added to the list.
                    if (content.equals("zsxzs")) {
                        // 进入内部调试面板
                        InternalReportActivity.start(this);
                    } else {
                        // Submits through FeedbackRequest with a null second argument and, without
                        // waiting, builds a local entity with a random UUID id, type FEEDBACK and
                        // the current time, so the message appears at once.
                        FeedbackRequest.submitFeedback(content, null);
                        Entity entity = new Entity();
                        entity.id = UUID.randomUUID().toString();
                        entity.type = EntityType.FEEDBACK.code;
                        FeedbackMessage.FeedbackMeta meta = new FeedbackMessage.FeedbackMeta();
                        meta.content = content;
                        meta.modifiedTime = System.currentTimeMillis();
                        FeedbackMessage feedbackMessage = new FeedbackMessage();
                        feedbackMessage.feedback = meta;
                        entity.feedbackMessage = feedbackMessage;
                        // Appended to the cache's own list; the whole adapter is then notified and
                        // the view jumps to the new last position.
                        feedbackManager.getEntities().add(entity);
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(feedbackManager.getEntities().size() - 1);
                    }
                }
            }
        }
    }
}
