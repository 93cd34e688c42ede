/*
 * Builds the account profile screen: it inflates the layout, binds its views and attaches one
 * listener object per control, each holding this fragment. The name and avatar area changes with
 * login state. Three red dots mirror the flags in NotificationModel, and the click listeners call
 * updateRedDots after clearing a flag. onCreateView and onResume both re-run refreshUserInfo and
 * updateRedDots, so the screen catches up after returning from another activity. Analytics page
 * timing is paired between onResume and onPause.
 */
package com.talnetra.app.meitian.android.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.NightModeHelper;
import com.talnetra.app.meitian.android.application.UserSettings;
import com.talnetra.app.meitian.android.models.NotificationModel;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;

public class AccountProfileFragment extends Fragment {
  /**
   * Page name passed to both AnalyticsUtil.onPageStart and onPageEnd, so the two calls match up.
   */
  private static final String TAG = "AccountProfileFragment";
  /**
   * Package-visible so NightModeCheckListener can apply a theme change; it is created in
   * onCreateView before any listener can fire.
   */
  NightModeHelper themeHelper;

  private View favoriteButton, notificationButton, receiptButton, msgRedDot, followRedDot,
      feedbackRedDot;
  private SimpleDraweeView avatar;
  private TextView userName;
  private SwitchCompat nightSwitch;


  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    themeHelper = new NightModeHelper(this.getActivity(), R.style.MeitianTheme);
    // bindViews must run before refreshUserInfo and updateRedDots, because both dereference the
    // view fields it sets.
    View v = inflater.inflate(R.layout.account_profile, container, false);
    bindViews(v);
    refreshUserInfo();
    updateRedDots();
    return v;
  }

  private void bindViews(View v) {
    avatar = (SimpleDraweeView) v.findViewById(R.id.nmv_avatar);
    userName = (TextView) v.findViewById(R.id.txv_user_name);
    favoriteButton = v.findViewById(R.id.btn_favorite);
    notificationButton = v.findViewById(R.id.btn_notification);
    receiptButton = v.findViewById(R.id.btn_receipt);
    msgRedDot = v.findViewById(R.id.msg_red_dot);
    followRedDot = v.findViewById(R.id.follow_red_dot);
    feedbackRedDot = v.findViewById(R.id.feedback_red_dot);

    favoriteButton.setOnClickListener(new FavoriteClickListener(this));
    notificationButton.setOnClickListener(new NotificationClickListener(this));
    receiptButton.setOnClickListener(new ReceiptClickListener(this));
    nightSwitch = (SwitchCompat) v.findViewById(R.id.switch_compat_night);
    // The initial state is set before the listener is attached, so syncing the switch with the
    // stored setting does not trigger onCheckedChanged.
    nightSwitch.setChecked(UserSettings.getInstance().isNightMode());
    nightSwitch.setOnCheckedChangeListener(new NightModeCheckListener(this));
    v.findViewById(R.id.btn_feedback).setOnClickListener(new FeedbackClickListener(this));
    v.findViewById(R.id.txv_recommend).setOnClickListener(new RecommendClickListener(this));
    v.findViewById(R.id.txv_my_trials).setOnClickListener(new TrialsClickListener(this));
    v.findViewById(R.id.btn_follow).setOnClickListener(new FollowClickListener(this));
    v.findViewById(R.id.btn_setting).setOnClickListener(new SettingClickListener(this));
  }

  /**
   * A valid user gets their display name and no click handling; otherwise the login text appears
   * and both avatar and name open the login screen.
   */
  private void refreshUserInfo() {
    User user = UserManager.getCurrentUser();
    if (user.isValidUser()) {
      userName.setText(user.getDisplayName());
      // Listeners are cleared because onResume re-runs this on the same views, which may still
      // hold login listeners from a signed-out state.
      avatar.setOnClickListener(null);
      userName.setOnClickListener(null);
    } else {
      userName.setText(R.string.login_button_text);
      avatar.setOnClickListener(new AvatarClickListener(this));
      userName.setOnClickListener(new UserNameClickListener(this));
    }

    // The requested size comes from the layout params, which are real pixel sizes only when the
    // layout gives fixed dimensions.
    avatar.setImageURI(
        user.getDisplayAvatar(avatar.getLayoutParams().width, avatar.getLayoutParams().height));
  }

  /**
   * Package-visible so the click listeners can hide a dot right after clearing its flag; an unset
   * flag hides the dot with GONE.
   */
  final void updateRedDots() {
    // msg_red_dot
    msgRedDot.setVisibility(NotificationModel.hasSystemFlag() ? View.VISIBLE : View.GONE);
    // follow_red_dot
    followRedDot.setVisibility(NotificationModel.hasFollowFlag() ? View.VISIBLE : View.GONE);
    // feedback_red_dot
    feedbackRedDot.setVisibility(NotificationModel.hasStaffFlag() ? View.VISIBLE : View.GONE);
  }

  @Override public void onResume() {
    super.onResume();
    // Login state or notification flags may have changed while another activity was in front, for
    // example after signing in.
    refreshUserInfo();
    updateRedDots();
    AnalyticsUtil.onPageStart(TAG);
  }

  @Override public void onPause() {
    super.onPause();
    AnalyticsUtil.onPageEnd(TAG);
  }
}
