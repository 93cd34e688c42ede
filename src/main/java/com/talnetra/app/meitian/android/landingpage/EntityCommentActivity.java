/*
 * Shows the comments of one parent entity, which start() passes in as a JSON string. onCreate
 * decodes that entity, fills the list through a CommentAdapter and registers with EventBus;
 * onDestroy unregisters. Tapping the hint or a reply dims the window with a mask view and opens
 * SimpleAddCommentActivity. onResume removes the mask when this screen comes back. A comment
 * entity posted on the bus is added to the adapter, and the list jumps to position 0.
 */
package com.talnetra.app.meitian.android.landingpage;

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
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.event.EntityEvent;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.viewholders.ReplyClickListener;

import de.greenrobot.event.EventBus;

public class EntityCommentActivity extends OverlayActivity {

    private View backButton;
    private TextView titleView;
    private TextView commentHintView;
    private RecyclerView recyclerView;
    CommentAdapter adapter;
    private View maskView;
    private SlidingMenu slidingMenu;

    /**
     * Decoded from the intent in onCreate. CommentAdapter and both add-comment paths use it.
     */
    private Entity parentEntity;

    /**
     * Does nothing if the caller is null or finishing. The entity goes as JSON under
     * "parentEntity", the key readParentEntity reads back. It slides in from the right, with no
     * exit animation for the caller.
     */
    public static void start(Activity activity, Entity entity){
        if (activity != null && !activity.isFinishing()){
            Intent intent = new Intent(activity, EntityCommentActivity.class);
            String entityStr = JsonUtils.toJson(entity);
            intent.putExtra("parentEntity", entityStr);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, 0);
        }
    }

    /**
     * A missing or empty extra, or JSON that decodes to null, ends with finish(). finish() does
     * not return from onCreate, so the remaining setup still runs with parentEntity null.
     */
    private void readParentEntity(){
        String entityStr = getIntent().getStringExtra("parentEntity");
        if (!TextUtils.isEmpty(entityStr)) {
            parentEntity = JsonUtils.fromJson(entityStr, Entity.class);
        }
        if (parentEntity == null) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupList, because the adapter is built with parentEntity.
        readParentEntity();
        setContentView(R.layout.activity_comment_detail);
        slidingMenu = SlidingMenus.createSlidingMenu(this, null);

        commentHintView = (TextView) findViewById(R.id.txv_comment_hint);
        titleView = (TextView) findViewById(R.id.txv_title);
        backButton = findViewById(R.id.btn_back);
        findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        setupList();
        setupListeners();
        // Paired with unregister in onDestroy. While registered, onEventMainThread receives each
        // EntityEvent.
        EventBus.getDefault().register(this);
    }

    private void setupList(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // 初始化Adapter
        adapter = new CommentAdapter(this, parentEntity);
        adapter.setCommentListener(new ReplyClickListener() {
            @Override
            public void onReplyClick(Entity entity) {
                openReplyComment(entity);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check runs once each time
                // scrolling settles, not on every scroll step. For example, with getItemCount() at 40,
                // any findLastVisibleItemPosition() above 35 calls loadMore.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager.findLastVisibleItemPosition() > adapter.getItemCount() - 5) {
                        adapter.refresh();
                    }
                }
            }
        });
    }

    private void setupListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleView.setText(R.string.comment);
        commentHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddComment();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the dim overlay that openAddComment or openReplyComment added before opening the
        // comment screen.
        removeMask();
        AnalyticsUtil.onResume(this, "EntityCommentActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "EntityCommentActivity");
    }

    @Override
    public void onBackPressed(){
        slidingMenu.showMenu();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Nulls the field after removing the view, so later calls do nothing until showMask adds a new
     * one.
     */
    private void removeMask(){
        if (maskView != null) {
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            rootView.removeView(maskView);
            maskView = null;
        }
    }

    /**
     * Removes any existing mask first, so at most one overlay is ever attached. The new view fills
     * the decor view and is drawn over all content in the black_50 color.
     */
    private void showMask(){
        removeMask();
        maskView = new View(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(params);
        maskView.setBackground(new ColorDrawable(getResources().getColor(R.color.black_50)));
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        rootView.addView(maskView);
    }

    final void openAddComment(){
        showMask();
        // The two nulls mark a plain comment on the parent; openReplyComment passes the target
        // comment's id and its author's name in these places.
        SimpleAddCommentActivity.start(this, parentEntity, null, null);
    }

    /**
     * A reply needs a comment with fullComment and its user. Otherwise the tap does nothing, and
     * no mask is shown.
     */
    final void openReplyComment(Entity entity){
        if (entity != null && entity.fullComment != null && entity.fullComment.user != null) {
            showMask();
            SimpleAddCommentActivity.start(this, parentEntity, entity.id, entity.fullComment.user.getDisplayName());
        }
    }

    /**
     * Under EventBus's method-name convention, this is delivered on the main thread, so it may
     * touch the adapter and views. Only events whose entity type equals EntityType.COMMENT.code
     * change the list; all others are dropped.
     */
    public void onEventMainThread(EntityEvent event){
        if (event != null && event.entity != null) {
            if (event.entity.type == EntityType.COMMENT.code) {
                adapter.addComment(event.entity);
                adapter.notifyDataSetChanged();
                recyclerView.getLayoutManager().scrollToPosition(0);
            }
        }
    }
}
