/*
 * Lets the user edit channels through ChannelManageAdapter in a fixed-size vertical list, under a
 * hint line decorated with inline icons and colored words. Back, the back button and the done
 * button all call onBackPressed, which only opens the sliding menu. The menu's open listener then
 * finishes the activity, and onDestroy saves the edited channels. Closing therefore runs as back
 * press, menu opened, finish, destroy, save.
 */
package com.talnetra.app.meitian.android.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.application.OverlayActivity;

public class ChannelManageActivity extends OverlayActivity {

    private SlidingMenu slidingMenu;
    private TextView titleView;
    private TextView rightButton;
    private TextView topTagView;

    private RecyclerView recyclerView;
    private ChannelManageAdapter adapter;

    /**
     * Finishing here is what actually ends this page; onBackPressed only shows the menu.
     */
    private SlidingMenu.OnOpenedListener menuListener = new SlidingMenu.OnOpenedListener() {
        @Override
        public void onOpened() {
            finish();
        }
    };

    public static void start(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, ChannelManageActivity.class);
        activity.startActivity(intent);
        // Slides the new page in from the right with no exit animation for the caller; a null or
        // finishing caller is ignored.
        activity.overridePendingTransition(R.anim.slide_in_right, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.channel_manage_page);

        slidingMenu = SlidingMenus.createSlidingMenu(this, menuListener);

        titleView = (TextView)findViewById(R.id.txv_title);
        titleView.setText(R.string.channel_management);

        rightButton = (TextView)findViewById(R.id.txv_right);
        // The done button saves nothing itself; like back, it reaches the save in onDestroy
        // through the menu path.
        rightButton.setText(R.string.step_done);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        topTagView = (TextView) findViewById(R.id.top_tag);
        // Built only after topTagView is found, because the icon size is taken from that view's
        // text size.
        topTagView.setText(buildHintText());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        setupList();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onResume(this, "ChannelManageActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "ChannelManageActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter edits ChannelManager's list in place; leaving the page saves and syncs it.
        ChannelManager.getInstance().persistAndSync();
    }

    @Override
    public void onBackPressed() {
        slidingMenu.showMenu();
    }

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells the RecyclerView that changes in the adapter's items never change its own size, so
        // it can skip relayout of itself.
        recyclerView.setHasFixedSize(true);
        adapter = new ChannelManageAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Package-level way to leave the page through the same menu-then-finish path as a back press.
     */
    final void close() {
        onBackPressed();
    }

    /**
     * Decorates the hint at fixed character offsets: index 2 is drawn as a delete icon, 3 to 5 and
     * 15 to 17 are colored with main_color, and index 10 is drawn as a drag icon. The localized
     * hint must be at least 17 characters long, or setSpan throws IndexOutOfBoundsException.
     */
    private SpannableString buildHintText() {
        String string = getString(R.string.channel_manage_hint);
        SpannableString spanString = new SpannableString(string);

        // add delete icon
        float size = 1.3f * topTagView.getTextSize();
        // Icons are squares 1.3 times the text size, so 14px text gives 18.2, truncated to 18px
        // bounds; a missing drawable only skips its icon span.
        Drawable deleteIcon = getResources().getDrawable(android.R.drawable.ic_menu_delete);
        if (deleteIcon != null) {
            deleteIcon.setBounds(0, 0, (int)size, (int)size);
            spanString.setSpan(new ImageSpan(deleteIcon, DynamicDrawableSpan.ALIGN_BOTTOM), 2, 3, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        int blue = getResources().getColor(R.color.main_color);
        spanString.setSpan(new ForegroundColorSpan(blue), 3, 5, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        Drawable dragIcon = getResources().getDrawable(R.drawable.icon_drag);
        if (dragIcon != null) {
            dragIcon.setBounds(0, 0, (int)size, (int)size);
            spanString.setSpan(new ImageSpan(dragIcon, DynamicDrawableSpan.ALIGN_BOTTOM), 10, 11, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        spanString.setSpan(new ForegroundColorSpan(blue), 15, 17, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }
}
