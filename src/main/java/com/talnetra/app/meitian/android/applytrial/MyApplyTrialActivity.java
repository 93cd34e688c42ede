/*
 * Personal trial page for the logged-in user. It shows an avatar and name header, three counters
 * fetched from the server, and a two-column grid. A radio group switches the grid between applied
 * trials and trial reports. Each adapter has its own scroll listener that asks it to reload when
 * scrolling stops near the end, and the radio handler keeps only the current one attached. The
 * span lookup and the item decoration both read the view type from the grid's current adapter, so
 * trial and report cards take one column each with gutters while other rows span both columns.
 * Back opens the sliding menu instead of closing the screen.
 */
package com.talnetra.app.meitian.android.applytrial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fasterxml.jackson.databind.JsonNode;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.account.AccountLoginActivity;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.trial.application.TrialStatsRequest;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.viewholders.EntityType;

public class MyApplyTrialActivity extends OverlayActivity {
    private SlidingMenu slidingMenu;
    TextView alreadyCountView;
    TextView chosenCountView;
    TextView reportCountView;

    private SimpleDraweeView avatarView;
    private TextView userNameView;
    private RadioGroup optionGroup;
    RecyclerView recyclerView;
    MyAppliedTrialAdapter applyAdapter;
    TrialReportAdapter reportAdapter;

    public static void start(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        // Same login gate as the other trial screens: users who are not logged in go to login and
        // this screen is not opened.
        if (!UserSession.getCurrentUser().isValidUser()) {
            AccountLoginActivity.start(activity, true);
        } else {
            Intent intent = new Intent(activity, MyApplyTrialActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_apply_trial);
        // Created after setContentView; onBackPressed depends on it existing.
        slidingMenu = SlidingMenus.createSlidingMenu(this, null);

        ((TextView) findViewById(R.id.txv_title)).setText(R.string.my_trial);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // INVISIBLE rather than GONE, so the title bar layout keeps the button's space.
        findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);

        // These run before the radio listener is set; setupRecyclerView must create both adapters
        // before onResume calls applyAdapter.loadData.
        showUserInfo();
        loadCounts();
        setupRecyclerView();

        optionGroup = (RadioGroup) findViewById(R.id.my_apply_option);
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.my_apply_rb_apply == checkedId) {
                    recyclerView.setAdapter(applyAdapter);
                    // Removing both listeners before adding one keeps exactly one listener
                    // attached, even when the same option is chosen again.
                    recyclerView.removeOnScrollListener(reportScrollListener);
                    recyclerView.removeOnScrollListener(applyScrollListener);
                    recyclerView.addOnScrollListener(applyScrollListener);
                } else if (R.id.my_apply_rb_report == checkedId) {
                    recyclerView.setAdapter(reportAdapter);
                    recyclerView.removeOnScrollListener(applyScrollListener);
                    recyclerView.removeOnScrollListener(reportScrollListener);
                    recyclerView.addOnScrollListener(reportScrollListener);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the applied list on every resume, including the first one right after onCreate.
        if (applyAdapter != null) {
            applyAdapter.loadData();
        }
        AnalyticsUtil.onResume(this, "MyApplyTrialActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "MyApplyTrialActivity");
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity directly; it opens the sliding menu instead.
        slidingMenu.showMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showUserInfo() {
        User user = UserSession.getCurrentUser();

        avatarView = (SimpleDraweeView) findViewById(R.id.apply_avatar);
        userNameView = (TextView) findViewById(R.id.txv_user_name);

        // The avatar is requested at the view's layout width and height from the layout file.
        avatarView.setImageURI(user.getDisplayAvatar(avatarView.getLayoutParams().width, avatarView.getLayoutParams().height));
        userNameView.setText(user.getDisplayName());
    }

    private void setupRecyclerView() {
        applyAdapter = new MyAppliedTrialAdapter();
        reportAdapter = new TrialReportAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.my_apply_recyclerview);
        // Two columns; gridSpanLookup decides whether an item takes one column or both.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // Caches span indexes, which assumes an item's span only changes when its view type does.
        gridSpanLookup.setSpanIndexCacheEnabled(true);
        gridLayoutManager.setSpanSizeLookup(gridSpanLookup);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(applyAdapter);
        recyclerView.addOnScrollListener(applyScrollListener);
    }

    RecyclerView.OnScrollListener applyScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            switch (scrollState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // The cast works because GridLayoutManager extends LinearLayoutManager.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Reloads when the last visible position is within the last four items. With
                    // 20 items the limit is 15, so positions 16 to 19 trigger it. With 3 items the
                    // limit is -2, so even an empty list (last visible -1) triggers a reload
                    // whenever scrolling stops.
                    if (layoutManager.findLastVisibleItemPosition() > recyclerView.getAdapter().getItemCount() - 5) {
                        applyAdapter.reload();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    RecyclerView.OnScrollListener reportScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            switch (scrollState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager.findLastVisibleItemPosition() > recyclerView.getAdapter().getItemCount() - 5) {
                        // Same rule as applyScrollListener, applied to the report adapter.
                        reportAdapter.reload();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void loadCounts() {
        alreadyCountView = (TextView) findViewById(R.id.my_apply_already);
        chosenCountView = (TextView) findViewById(R.id.my_apply_chosed);
        reportCountView = (TextView) findViewById(R.id.my_apply_report);

        // The result arrives through a callback. A failure or a missing field leaves that
        // counter's text as it was in the layout.
        TrialStatsRequest.fetchTrialStats(new ObjectCallback<JsonNode>() {
            @Override
            public void onResult(boolean success, String message, JsonNode data) {
                if (success && data != null) {
                    JsonNode appliedNode = data.get("applied");
                    if (appliedNode != null) {
                        int refreshCount = appliedNode.asInt();
                        String str = "" + refreshCount;
                        // Pads to two digits: 7 becomes "07", while 12 stays "12".
                        if (refreshCount < 10) {
                            str = "0" + str;
                        }
                        alreadyCountView.setText(str);
                    }

                    JsonNode chosenNode = data.get("selected");
                    if (chosenNode != null) {
                        int chosenCount = chosenNode.asInt();
                        String str = "" + chosenCount;
                        if (chosenCount < 10) {
                            str = "0" + str;
                        }
                        chosenCountView.setText(str);
                    }

                    JsonNode reportNode = data.get("submitted");
                    if (reportNode != null) {
                        int reportCount = reportNode.asInt();
                        String str = "" + reportCount;
                        if (reportCount < 10) {
                            str = "0" + str;
                        }
                        reportCountView.setText(str);
                    }
                }
            }
        });
    }

    public RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The layout position's parity picks the gutter: even positions get 10dp on the left
            // and 5dp on the right, odd positions the reverse, with 5dp above and below.
            int position = parent.getChildLayoutPosition(view);
            // Uses the activity's recyclerView field, so the view type always comes from whichever
            // adapter is currently selected.
            int viewType = recyclerView.getAdapter().getItemViewType(position);
            if (viewType == EntityType.TRIAL_REPORT.code || viewType == EntityType.TRIAL.code) {
                if (position % 2 == 0) {
                    outRect.set(CommonUtils.dpToPx(10f), CommonUtils.dpToPx(5f), CommonUtils.dpToPx(5f), CommonUtils.dpToPx(5f));
                } else {
                    outRect.set(CommonUtils.dpToPx(5f), CommonUtils.dpToPx(5f), CommonUtils.dpToPx(10f), CommonUtils.dpToPx(5f));
                }
            } else {
                // Rows other than trial or report cards, such as full-width items, get no offset.
                outRect.set(0, 0, 0, 0);
            }

        }
    };

    public GridLayoutManager.SpanSizeLookup gridSpanLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Trial and report cards take one of the two spans; every other view type fills the
            // whole row.
            int viewType = recyclerView.getAdapter().getItemViewType(position);
            if (viewType == EntityType.TRIAL_REPORT.code || viewType == EntityType.TRIAL.code) {
                return 1;
            }
            return 2;
        }
    };
}
