/*
 * Runs the trial report wizard. start checks login and the trial's required fields, then passes
 * the entity as a JSON extra that onCreate decodes to fill the header, build one
 * ReportBodyFragment page per template and a numbered step bar with arrows between steps. goToStep
 * moves the pager and animates the step bar with rebound springs; stepping one past the last page
 * submits instead. submit validates every page, waits for image tokens by polling on the handler,
 * sends the report and opens the resulting entity. Leaving is blocked by a confirmation dialog
 * until leaveAllowed is set, and photo picking goes through a storage permission check before the
 * chooser opens.
 */
package com.talnetra.app.meitian.android.applytrial;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.account.AccountLoginActivity;
import com.talnetra.app.meitian.android.application.OverlayFragmentActivity;
import com.talnetra.app.meitian.android.dialog.SimpleDialog;
import com.talnetra.app.meitian.android.dialog.DialogDismissListener;
import com.talnetra.app.meitian.android.dialog.LoadingDialog;
import com.talnetra.app.meitian.android.landingpage.EntityActivity;
import com.talnetra.app.meitian.android.landingpage.ImageItem;
import com.talnetra.app.meitian.android.landingpage.LocalImageChooserActivity;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.FullTrial;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.trial.TrialReportRequest;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.SpringHelper;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.utils.ImageUploadManager;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.util.ToastHelper;
import com.talnetra.app.meitian.android.viewholders.EntityType;

import java.util.ArrayList;
import java.util.List;

public class WriteReportActivity extends OverlayFragmentActivity {

  /**
   * Applied on both sides of each step and arrow, and subtracted from scroll targets so a step's
   * left margin stays in view.
   */
  private static int MARGIN_DP = 8;
  /**
   * Every template after the first adds two children (an arrow, then its step), so step n sits at
   * child index 2n.
   */
  private static int STEPS_PER_PAGE = 2;
  /**
   * The chooser is started from the fragment, so the fragment receives the result under this code.
   */
  private static int REQUEST_CODE_IMAGE = 1;
  /**
   * Subtracted from the display height to size the report pages.
   */
  private static int HEADER_HEIGHT_DP = 200;

  private RelativeLayout posterView;
  private TextView titleView;
  private TextView applyTimeView;
  private TextView closeDateView;
  private FrameLayout backButton;
  private Button submitButton;
  private ViewPager viewPager;
  private LinearLayout stepContainer;
  HorizontalScrollView stepScrollView;
  private ArrayList<TextView> stepViews;
  private int currentStep;
  private LoadingDialog loadingDialog;
  public ArrayList<ImageItem> photos;
  private ReportBodyFragment imageFragment;

  Entity entity;
  FullTrial fullTrial;
  ReportPagerAdapter pagerAdapter;
  /**
   * Gates onBackPressed; it becomes true only after a successful submit or a confirmed cancel.
   */
  boolean leaveAllowed = false;
  private List<String> templates;

  /**
   * Start write report activity, or the login page if the user is not logged in.
   * @param activity the activity to start from
   * @param entity a trial entity
   */
  static public void start(Activity activity, Entity entity) {
    // A missing or finishing caller is ignored silently.
    if (activity == null || activity.isFinishing()) {
      return;
    }

    if (!UserSession.getCurrentUser().isValidUser()) {
      AccountLoginActivity.start(activity, true);
      return;
    }

    // Without templates there are no pages or steps, so the activity is not opened at all.
    if (entity == null || entity.fullTrial == null || entity.fullTrial.trial == null
        || entity.fullTrial.trial.trialId == null || entity.fullTrial.trial.templates == null) {
      return;
    }

    Intent intent = new Intent(activity, WriteReportActivity.class);
    intent.putExtra("Entity", JsonUtils.toJson(entity));
    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.slide_in_right, 0);
  }

  /**
   * Relies on start() having checked these fields; nothing here is null-checked.
   */
  private void readEntityFromIntent() {
    String json = getIntent().getStringExtra("Entity");
    if (!TextUtils.isEmpty(json)) {
      entity = JsonUtils.fromJson(json, Entity.class);
    }
    fullTrial = entity.fullTrial;
    templates = fullTrial.trial.templates;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before bindHeader, initPager and initSteps, which all read fullTrial and templates.
    readEntityFromIntent();
    setContentView(R.layout.write_report_layout);
    bindHeader();
    initPager();
    initSteps();
    // The upload manager is reset and asks for a token before any page can add photo keys through
    // uploadPhotos.
    ImageUploadManager.getInstance().clear();
    ImageUploadManager.getInstance().fetchToken();

    backButton = (FrameLayout) this.findViewById(R.id.my_apply_back);
    backButton.setOnClickListener(new BackButtonListener(this));
    submitButton = (Button) this.findViewById(R.id.report_submit_btn);
    submitButton.setOnClickListener(new SubmitButtonListener(this));
    // Posting defers the runnable until after onCreate returns.
    submitButton.post(new SubmitButtonPostRunnable(this));
  }

  private void bindHeader() {
    posterView = (RelativeLayout) findViewById(R.id.report_poster);
    posterView.setBackground(CommonUtils.getBackgroundDrawable(this, fullTrial.trial.trialId));
    titleView = (TextView) findViewById(R.id.report_title);
    applyTimeView = (TextView) findViewById(R.id.report_apply_time);
    closeDateView = (TextView) findViewById(R.id.report_colse_date_time);

    titleView.setText(fullTrial.trial.title);

    long startApplicationTime = fullTrial.trial.startApplicationTime;
    long stopApplicationTime = fullTrial.trial.stopApplicationTime;
    long submitReportDeadline = fullTrial.trial.submitReportDeadline;
    // Builds the label, then the start date, a separator and the stop date.
    applyTimeView.setText(CommonUtils.getStringById(R.string.apply_time)
        + CommonUtils.formatDotDate(startApplicationTime)
        + CommonUtils.getStringById(R.string.middle_line)
        + CommonUtils.formatDotDate(stopApplicationTime));

    closeDateView.setText(CommonUtils.getStringById(
        R.string.dead_line) + CommonUtils.formatDotDate(submitReportDeadline));
  }

  private void initPager() {
    currentStep = 0;
    // Page height is the screen height minus the 200 dp header, e.g. 1920 px at 3x density gives
    // 1920 - 600 = 1320.
    int h = getWindowManager().getDefaultDisplay().getHeight() - CommonUtils.dpToPx(
        HEADER_HEIGHT_DP);
    pagerAdapter = new ReportPagerAdapter(getSupportFragmentManager(), templates, h);
    viewPager = (ViewPager) findViewById(R.id.write_report_viewpager);
    viewPager.setAdapter(pagerAdapter);
    // Keeping every page alive preserves each page's input when it is left, and lets updateSteps
    // and submit query all pages.
    viewPager.setOffscreenPageLimit(templates.size());

  }

  private void initSteps() {
    stepViews = new ArrayList<>();
    stepContainer = (LinearLayout) this.findViewById(R.id.step_scroll_view);
    stepScrollView = (HorizontalScrollView) this.findViewById(R.id.write_report_scrollview);

    for (int i = 0; i < templates.size(); i++) {
      if (i != 0) {
        //add arrow imageview
        ImageView arrowView = new ImageView(this);
        arrowView.setBackground(getResources().getDrawable(R.drawable.icon_more_arrow));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
            .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(CommonUtils.dpToPx(MARGIN_DP), 0, CommonUtils
            .dpToPx(MARGIN_DP), 0);
        arrowView.setLayoutParams(layoutParams);
        stepContainer.addView(arrowView);
      }

      TextView stepView = new TextView(this);
      // The tag carries the step index for the shared stepClickListener.
      stepView.setTag(i);
      stepView.setText(String.valueOf(i + 1));
      stepView.setGravity(Gravity.CENTER);
      stepView.setTextColor(getResources().getColor(R.color.bg_page));
      stepView.setBackground(getResources().getDrawable(R.drawable.write_report_step_undone));

      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
          .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(CommonUtils.dpToPx(MARGIN_DP), 0, CommonUtils
          .dpToPx(MARGIN_DP), 0);
      stepView.setLayoutParams(layoutParams);

      stepView.setOnClickListener(stepClickListener);
      stepViews.add(stepView);
      stepContainer.addView(stepView);
    }
  }

  /**
   * Update steper view according the current wizard state.
   */
  public void updateSteps() {
    // The current step gets the highlight drawable; any other step shows a check mark with its
    // number cleared if its page validates, else its number on the undone drawable. Scale is reset
    // to 1 before the spring enlarges the current step.
    List<ReportBodyFragment> pages = pagerAdapter.getPages();
    for (int i = 0; i < pages.size(); i++) {
      TextView stepView = stepViews.get(i);
      stepView.setScaleX(1.0f);
      stepView.setScaleY(1.0f);
      stepView.setText(i + 1 + "");
      if (i == currentStep) {
        stepView.setBackground(getResources().getDrawable(R.drawable.write_report_current_step));
      } else {
        if (pages.get(i).validate()) {
          stepView.setText("");
          stepView.setBackground(getResources().getDrawable(R.drawable.report_check3x));
        } else {
          stepView.setBackground(getResources().getDrawable(R.drawable.write_report_step_undone));
        }
      }
    }

    scrollStepIntoView(stepViews.get(currentStep));
    stepViews.get(currentStep).setBackground(getResources().getDrawable(R.drawable
        .write_report_current_step));
  }

  private void scrollStepIntoView(TextView stepView) {
    // The spring runs from 1 to 1.2, and StepSpringListener applies it to the given step view.
    Spring spring = SpringHelper.getSpring();
    spring.addListener(new StepSpringListener(this, stepView));
    spring.setSpringConfig(SpringConfig.fromBouncinessAndSpeed(10, 20));
    spring.setCurrentValue(1);
    spring.setEndValue(1.2f);
  }

  /**
   * Navigate to nth step.
   */
  public void goToStep(int step) {
    // With 3 pages, goToStep(3) submits, while -1 or 4 does nothing.
    if (step < 0 || step >= pagerAdapter.getCount()) {
      if (step == pagerAdapter.getCount()) {
        submit();
      }
      return;
    }
    viewPager.setCurrentItem(step, true);
    // Runs before currentStep changes, because the old step gives the scroll start point.
    smoothScrollSteps(currentStep, step);
    currentStep = step;
    updateSteps();
  }

  private void smoothScrollSteps(int currentStep, int nextStep) {
    // The target is the step before the given one, so that step stays visible at the left: for
    // step 3, 2*3-2 = child 4, which is step 2; step 0 clamps to child 0.
    int currentChildIndex = Math.max(STEPS_PER_PAGE * currentStep - STEPS_PER_PAGE, 0);
    int nextChildIndex = Math.max(STEPS_PER_PAGE * nextStep - STEPS_PER_PAGE, 0);
    // The child's left edge minus one margin, clamped at 0, becomes the scroll position.
    int currentScrollX = Math.max(stepContainer.getChildAt(currentChildIndex).getLeft() - CommonUtils
        .dpToPx(MARGIN_DP), 0);
    int nextScrollX = Math.max(stepContainer.getChildAt(nextChildIndex).getLeft() - CommonUtils
        .dpToPx(MARGIN_DP), 0);

    Spring spring = SpringHelper.getSpring();
    spring.addListener(new ScrollSpringListener(this));
    spring.setSpringConfig(SpringConfig.fromBouncinessAndSpeed(10, 20));
    spring.setCurrentValue(currentScrollX);
    spring.setEndValue(nextScrollX);
  }

  final void submit() {
    // -1 means every page validated.
    int invalidPage = pagerAdapter.findFirstInvalidPage();
    if (invalidPage == -1) {
      if (!ImageUploadManager.getInstance().allUploaded()) {
        // Failed uploads are retried before the polling below starts waiting on them.
        ImageUploadManager.getInstance().retryAll();
      }

      // Runs on a later loop pass, after showLoading() below. It re-posts itself every 200 ms
      // until allTokensReady() is true or the user confirms cancel.
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (ImageUploadManager.getInstance().allTokensReady()) {
            String title = pagerAdapter.getTitle();
            List<TrialItem> params = pagerAdapter.getTrialItems();
            // With no items or title, the runnable returns without sending or re-posting.
            if (params == null || params.size() == 0 || title == null) {
              return;
            }
            // Each item's keys are resolved through the upload manager in order and appended to
            // its mediaNodes.
            for (int i = 0; i < params.size(); i++) {
              ArrayList<String> keys = params.get(i).keys;
              ArrayList<JsonNode> nodes = params.get(i).mediaNodes;
              for (int j = 0; j < keys.size(); j++) {
                JsonNode node = ImageUploadManager.getInstance().getNode(keys.get(j));
                nodes.add(node);
              }
            }

            // The outcome is handled by submitCallback.
            TrialReportRequest.submitTrialReport(title, params, entity.context,
                fullTrial.trial.trialId, submitCallback);
          } else {
            handler.postDelayed(this, 200);
          }
        }
      });

      showLoading();
    } else {
      // Jumps to the first failing page, then shows its message.
      goToStep(invalidPage);
      showValidationError(invalidPage);
    }
  }

  private void showValidationError(int page) {
    // Each of the three known codes shows its own message; any other code shows nothing.
    switch (pagerAdapter.getErrorCode(page)) {
      case 4:
        ToastHelper.show(CommonUtils.getStringById(R.string.please_fill_in_title), false);
        break;
      case 8:
        ToastHelper.show(CommonUtils.getStringById(R.string.please_keep_atleast_ten), false);
        break;
      case 16:
        ToastHelper.show(CommonUtils.getStringById(R.string.please_upload_one_photo), false);
        break;
      default:
        break;
    }
  }

  ObjectCallback<Entity> submitCallback = new ObjectCallback<Entity>() {
    @Override
    public void onResult(boolean success, String message, Entity entity) {
      // A result arriving after the activity closed is dropped.
      if (isFinishing()) {
        return;
      }
      if (!success) {
        dismissLoading();
        ToastHelper.show(message, false);
        return;
      }
      // The returned entity is marked with the TRIAL_USER_REPORT type code before it is opened.
      entity.type = EntityType.TRIAL_USER_REPORT.code;
      dismissLoading();
      leaveAllowed = true;
      // Opened before finish(), since EntityActivity.start ignores a finishing caller.
      EntityActivity.start(WriteReportActivity.this, entity, "write_report", 0);
      finish();
      overridePendingTransition(0, R.anim.slide_out_right);
    }
  };

  final void dismissLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  private void showLoading() {
    // Any earlier dialog is closed first, so at most one loading dialog is tracked.
    dismissLoading();
    try {
      loadingDialog = new LoadingDialog(this, R.style.SimpleLoadingDialog);
      loadingDialog.setDismissListener(new DialogDismissListener() {
        @Override
        public boolean onDismissRequest(Dialog dialog) {
          // Any dismiss request on the loading dialog routes to the cancel confirmation.
          confirmCancel();
          return false;
        }
      });
      loadingDialog.show();
    } catch (android.view.WindowManager.BadTokenException e) {
      // Showing a dialog for a window that is no longer valid throws BadTokenException; it is
      // logged, and the upload polling continues.
      e.printStackTrace();
    }
  }

  final void confirmCancel() {
    SimpleDialog.SimpleDialogBuilder builder = new SimpleDialog.SimpleDialogBuilder();
    builder.setMessage(getString(R.string.hint_cancel_send_comment), null);
    builder.setLeftBtnStr(getString(R.string.cancel_send_comment))
        .setRightBtnStr(getString(R.string.confirm_send_comment));
    builder.setSimpleListener(new SimpleDialog.SimpleListener() {
      @Override
      public void onBtnRightClick(Dialog dialog) {
        // Confirming allows leaving, removes every pending polling runnable, closes both dialogs,
        // then onBackPressed finishes because leaveAllowed is now true.
        leaveAllowed = true;
        handler.removeCallbacksAndMessages(null);
        dialog.dismiss();
        dismissLoading();
        onBackPressed();
      }

      @Override
      public void onBtnLeftClick(Dialog dialog) {
        dialog.dismiss();
      }
    });

    SimpleDialog dialog = builder.createDialog(this);
    // Back can dismiss this dialog, but a touch outside cannot.
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  @Override
  public void onBackPressed() {
    if (leaveAllowed) {
      finish();
      overridePendingTransition(0, R.anim.slide_out_right);
    } else {
      // Until leaveAllowed is set, every back press asks for confirmation.
      confirmCancel();
    }
  }

  View.OnClickListener stepClickListener = new StepClickListener(this);

  /**
   * Created in a field initializer on the main thread, so it posts to the main looper; submit's
   * polling and confirmCancel's removal both use it.
   */
  Handler handler = new Handler();

  /**
   * Opens the image chooser once the storage permission is granted.
   * @param images existing images.
   * @param bodyFragment call back fragment.
   */
  public void pickImages(ArrayList<ImageItem> images, ReportBodyFragment bodyFragment) {
    // Both are stored so openImageChooser can run later from the permission callback.
    imageFragment = bodyFragment;
    photos = images;

    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      // Request code 3 is matched in onRequestPermissionsResult.
      ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
    } else {
      openImageChooser();
    }
  }

  private void openImageChooser() {
    // Does nothing if pickImages has not stored the photos and fragment.
    if (photos == null || imageFragment == null) {
      return;
    }

    Intent intent = new Intent(this, LocalImageChooserActivity.class);
    intent.putExtra("for_result", true);
    if (photos != null && !photos.isEmpty()) {
      intent.putExtra("images", photos);
    }
    imageFragment.startActivityForResult(intent, REQUEST_CODE_IMAGE);
    overridePendingTransition(R.anim.slide_in_right, 0);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[]
      grantResults) {
    switch (requestCode) {
      case 3: {
        // An empty result (cancelled request) or a denial leaves the chooser closed.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          openImageChooser();
        }
        return;
      }
    }
  }

  public void uploadPhotos(ArrayList<ImageItem> photos) {
    if (photos == null) {
      return;
    }
    //start uploading
    for (int i = 0; i < photos.size(); i++) {
      ImageItem item = photos.get(i);
      // Each photo path is registered as a key with the upload manager; submit later waits for
      // allTokensReady before reading nodes by key.
      ImageUploadManager.getInstance().addKey(item.path);
    }
  }

  final void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with the onPause report below, under the same screen name.
    AnalyticsUtil.onResume(this, "WriteReportActivity");
  }

  @Override
  public void onPause() {
    super.onPause();
    AnalyticsUtil.onPause(this, "WriteReportActivity");
  }
}
