/*
 * Lets the user pick local images from a two-column grid, with the adapter capped at three, and
 * then hands the picks on. Launch arguments travel as intent extras that are read once in
 * onCreate. Any earlier selection seeds the adapter, and the title counter follows the adapter's
 * count through the selection listener. The next button either opens the comment composer with the
 * picks and the forwarded entity and reply context, or returns the picks as this activity's
 * result.
 */
package com.talnetra.app.meitian.android.landingpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.util.ToastHelper;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Grid picker for up to 3 local images. launch() forwards the picks to SimpleAddCommentActivity, and
 * launchForResult() returns them to the caller as the "images" extra.
 */
public class LocalImageChooserActivity extends OverlayActivity {

  private TextView nextButton;
  LocalImageAdapter adapter;
  TextView titleView;
  private SlidingMenu slidingMenu;

  /**
   * Entity, reply and text context are only passed through to SimpleAddCommentActivity in
   * finishWithImages, and only when forResult is false.
   */
  private Entity entity;
  private String replyCommentId;
  private String replyName;
  private String content;
  private String topicTitle;
  /**
   * Chooses the finishWithImages branch: true only when started through launchForResult.
   */
  private boolean forResult;
  /**
   * Earlier selection from launchForResult. It stays null when none was passed, and then the title
   * shows no counter.
   */
  private ArrayList<ImageItem> images;

  /**
   * Null or empty strings are left out of the intent, so readIntent sees null for them. Nothing is
   * started when the caller is null or finishing.
   */
  public static void launch(Activity activity, Entity entity, String content, String topicTitle,
                            String replyCommentId, String replyName) {
    if (activity != null && !activity.isFinishing()) {
      Intent intent = new Intent(activity, LocalImageChooserActivity.class);
      // The entity goes over as JSON and is parsed back with the same JsonUtils in readIntent.
      intent.putExtra("entity", JsonUtils.toJson(entity));
      if (!TextUtils.isEmpty(replyCommentId)) {
        intent.putExtra("reply_comment_id", replyCommentId);
      }
      if (!TextUtils.isEmpty(replyName)) {
        intent.putExtra("reply_name", replyName);
      }
      if (!TextUtils.isEmpty(content))
        intent.putExtra("content", content);
      if (!TextUtils.isEmpty(topicTitle)) {
        intent.putExtra("topic_title", topicTitle);
      }
      activity.startActivity(intent);
      activity.overridePendingTransition(R.anim.slide_in_right, 0);
    }
  }

  /**
   * An empty or null list is not put in the intent, so readIntent leaves images null and
   * updateTitle shows no "(n/3)" counter.
   */
  public static void launchForResult(Activity activity, int requestCode,
                                     ArrayList<ImageItem> images) {
    if (activity != null && !activity.isFinishing()) {
      Intent intent = new Intent(activity, LocalImageChooserActivity.class);
      intent.putExtra("for_result", true);
      if (images != null && !images.isEmpty()) {
        // The ArrayList is stored through the Serializable overload, which matches the
        // getSerializableExtra read in readIntent.
        intent.putExtra("images", images);
      }
      activity.startActivityForResult(intent, requestCode);
    }
  }

  @SuppressWarnings("unchecked")
  private void readIntent() {
    Intent intent = getIntent();
    String json = intent.getStringExtra("entity");
    if (!TextUtils.isEmpty(json)) {
      entity = JsonUtils.fromJson(json, Entity.class);
    }
    replyCommentId = intent.getStringExtra("reply_comment_id");
    replyName = intent.getStringExtra("reply_name");
    content = intent.getStringExtra("content");
    forResult = intent.getBooleanExtra("for_result", false);
    // The instanceof check leaves images null when the extra is missing. The element type is not
    // checked, which is why the cast is unchecked.
    Serializable value = intent.getSerializableExtra("images");
    if (value instanceof ArrayList) {
      images = (ArrayList<ImageItem>) value;
    }
    topicTitle = intent.getStringExtra("topic_title");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before setupRecyclerView and updateTitle, because both read images.
    readIntent();
    setContentView(R.layout.local_image_list);
    this.slidingMenu = SlidingMenus.createSlidingMenu(this, null);

    // Assigned before setupRecyclerView, which dereferences it.
    recyclerView = (RecyclerView) findViewById(R.id.itemsRecyclerView);
    setupRecyclerView();

    findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        slidingMenu.showMenu();
      }
    });
    titleView = (TextView) findViewById(R.id.txv_title);
    // Needs titleView assigned on the line above.
    updateTitle();
    nextButton = (TextView) findViewById(R.id.txv_right);
    nextButton.setText(R.string.next_step);
    nextButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        finishWithImages();
      }
    });
  }

  /**
   * Shows the plain label when nothing was restored. With two restored images the title becomes
   * the label followed by "(2/3)".
   */
  private void updateTitle() {
    if (images == null) {
      titleView.setText(R.string.select_photo);
    } else {
      String title = getString(R.string.select_photo) + "(" + images.size() + "/3)";
      titleView.setText(title);
    }
  }

  private RecyclerView recyclerView;

  private void setupRecyclerView() {
    recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
    // The 3 passed here is the same limit hard-coded in the "/3" titles and the limit toast.
    adapter = new LocalImageAdapter(this, 3);
    if (images != null) {
      // The selection is restored before the adapter is attached, so the first layout already
      // shows it as picked.
      adapter.restoreSelection(images);
    }
    recyclerView.setAdapter(adapter);
    adapter.setSelectionListener(new SelectionListener() {

      @Override
      public void onSelectionChanged(boolean selected) {
        // After each change the title is rebuilt from the adapter's live count. For example, one
        // pick gives "(1/3)", replacing the restored count that updateTitle set.
        String title = getString(R.string.select_photo) + "("
                + adapter.getSelectedCount() + "/3)";
        titleView.setText(title);
        // The limit toast needs two conditions together: a change reported as not selected, and a
        // count already at 3 or more.
        if (!selected && adapter.getSelectedCount() >= 3) {
          ToastHelper.show(getString(R.string.reach_image_limit, 3), false);
        }
      }
    });
  }


  @Override
  public void onResume() {
    super.onResume();
    AnalyticsUtil.onResume(this, "LocalImageChooserActivity");
  }

  @Override
  public void onPause() {
    super.onPause();
    AnalyticsUtil.onPause(this, "LocalImageChooserActivity");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // Back does not finish directly; it opens the sliding menu instead.
    slidingMenu.showMenu();
  }


  /**
   * Both branches finish this activity and pass adapter.getSelectedImages(). An empty selection is
   * not blocked. In result mode the caller gets RESULT_OK with the list under "images".
   */
  final void finishWithImages() {
    if (!forResult) {
      SimpleAddCommentActivity.launch(this, adapter.getSelectedImages(), entity, content, topicTitle, replyCommentId, replyName);
      finish();
    } else {
      Intent data = new Intent();
      data.putExtra("images", adapter.getSelectedImages());
      setResult(Activity.RESULT_OK, data);
      finish();
    }
  }
}
