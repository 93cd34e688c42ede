/*
 * Collects a comment's text and up to three picked images for an article or a reply to a comment,
 * then starts sending them. start() packs the target into intent extras, and onCreate reads them
 * back before building the input, the image slots and the send button state. Image slots launch
 * LocalImageChooserActivity for a result under request code 12345, and onActivityResult replaces
 * the list and redraws. send() needs a logged-in account: otherwise it opens the login screen, and
 * onResume sends again once the account differs from the snapshot taken in onCreate. The sending
 * flag lets one send run per screen.
 */
package com.talnetra.app.meitian.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.adapters.ImageItem;
import com.talnetra.app.meitian.android.dialogs.AlertDialog;
import com.talnetra.app.meitian.android.dialogs.AlertDialogBuilder;
import com.talnetra.app.meitian.android.dialogs.BackHandler;
import com.talnetra.app.meitian.android.dialogs.LoadingDialog;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.models.AccountManager;
import com.talnetra.app.meitian.android.models.datamodels.Account;
import com.talnetra.app.meitian.android.utils.ImageUploader;
import com.talnetra.app.meitian.android.util.SlidingMenus;

import java.io.Serializable;
import java.util.ArrayList;

public class EditCommentActivity extends Activity {

    // data
    private Account account;
    /**
     * Replaced wholesale from the intent extras or the chooser result, never edited item by item;
     * refreshImages shows only the first three entries.
     */
    private ArrayList<ImageItem> images = new ArrayList<ImageItem>();
    /**
     * Set by send(); while true, later send() calls do nothing, so repeated taps or a resend from
     * onResume cannot start a second upload.
     */
    boolean sending = false;
    boolean pendingClose = false;
    /**
     * Chooses what the back key does: true opens the sliding menu, false shows the
     * cancel-confirmation dialog. Only prepareMenuClose sets it here.
     */
    boolean canCloseMenu = false;
    private String content;
    String articleId;
    boolean isArticle;
    /**
     * Holds -1 when the screen is not a reply, because start() omits the extra and
     * loadIntentExtras reads -1 as its default; any value of 0 or more switches the input hint to
     * reply mode.
     */
    long replyCommentId;
    private String replyName;
    private LoadingDialog loadingDialog;
    BackHandler backHandler = new BackHandler(this, new BackHandlerCallback(this));
    // ui
    private SlidingMenu slidingMenu;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private TextView sendButton;

    EditText editText;
    private View emojiButton;
    Handler handler = new Handler();
    com.a.a.x imageListener = new ImageLoadListener(this);
    com.a.a.w uploadListener = new UploadListener(this);

    private View.OnClickListener pickImageListener = new PickImageListener(this);

    /**
     * Must run before setupInput and refreshImages, which read these fields. The cast to
     * ArrayList<ImageItem> is unchecked, so the extra is trusted to hold ImageItem entries. A
     * missing is_article extra reads as true.
     */
    private void loadIntentExtras() {
        Intent i = getIntent();
        Serializable imgs = i.getSerializableExtra("images");
        if (imgs instanceof ArrayList) {
            images.clear();
            images.addAll((ArrayList<ImageItem>) imgs);
        }
        articleId = i.getStringExtra("articleId");
        isArticle = i.getBooleanExtra("is_article", true);
        replyCommentId = i.getLongExtra("reply_comment_id", -1);
        replyName = i.getStringExtra("reply_name");
        content = i.getStringExtra("content");
    }

    /**
     * Returns without launching when the caller is null or finishing, or when articleId is empty.
     * Optional extras are added only when they carry a value, so the defaults in loadIntentExtras
     * apply otherwise; for example, replyCommentId -1 is never written and is read back as -1.
     */
    public static void start(Activity activity, ArrayList<ImageItem> images, String articleId, boolean isArticle, String content, long replyCommentId, String replyName) {
        if (activity == null || activity.isFinishing()) return;
        Intent intent = new Intent(activity, EditCommentActivity.class);
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        intent.putExtra("articleId", articleId);
        intent.putExtra("is_article", isArticle);
        if (images != null && !images.isEmpty()) {
            intent.putExtra("images", images);
        }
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

    /**
     * For a reply, the hint becomes the reply format string, then ": ", then replyName. Otherwise
     * it is the generic comment hint.
     */
    private void setupInput() {
        editText.setTypeface(MeiTianApplication.getInstance().getTypeface());
        if (replyCommentId >= 0) {
            editText.setHint(getString(R.string.replied_comment_format) + ": " + replyName);
        } else {
            editText.setHint(R.string.reply_comment_hint);
        }
        editText.addTextChangedListener(new InputTextWatcher(this));
        // The watcher is attached before the draft is put in, so it also sees the prefilled text.
        if (!TextUtils.isEmpty(content)) {
            editText.getText().clear();
            editText.getText().append(content);
        }
        emojiButton = findViewById(R.id.imv_emoji_input);
        emojiButton.setOnClickListener(new EmojiClickListener(this));
    }

    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Every slot is first reset to visible, empty and not clickable, then filled in order. The
     * first empty slot becomes the picker and the slots after it are hidden. With one image: slot
     * 1 shows its thumbnail, slot 2 opens the picker and slot 3 is invisible. With three images no
     * slot opens the picker.
     */
    private void refreshImages() {
        image1.setVisibility(View.VISIBLE);
        image1.setImageBitmap(null);
        image1.setOnClickListener(null);
        image2.setVisibility(View.VISIBLE);
        image2.setImageBitmap(null);
        image2.setOnClickListener(null);
        image3.setVisibility(View.VISIBLE);
        image3.setImageBitmap(null);
        image3.setOnClickListener(null);
        for (int i = 0; i < 3; i ++) {
            if (images.size() > i) {
                ImageItem img = images.get(i);
                // The thumbnail is looked up in the MediaStore by the item's id, synchronously and
                // on the calling thread.
                Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), img.id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                if (i == 0) {
                    image1.setImageBitmap(bitmap);
                } else if (i == 1) {
                    image2.setImageBitmap(bitmap);
                } else if (i == 2) {
                    image3.setImageBitmap(bitmap);
                }
            } else {
                if (i == 0) {
                    image1.setOnClickListener(pickImageListener);
                    image2.setVisibility(View.INVISIBLE);
                    image3.setVisibility(View.INVISIBLE);
                } else if (i == 1) {
                    image2.setOnClickListener(pickImageListener);
                    image3.setVisibility(View.INVISIBLE);
                } else if (i == 2) {
                    image3.setOnClickListener(pickImageListener);
                }
            }
        }
    }

    /**
     * If the account is not logged in, this opens the login screen and returns; onResume calls
     * send() again once the account has changed. Text is trimmed, so whitespace alone with no
     * images sends nothing. The upload starts first, and SendRunnable is posted to the handler, so
     * it runs only after this call, including showLoading, has returned.
     */
    final void send() {
        if (!AccountManager.getAccount().isLoggedIn()) {
            AccountLoginActivity.start(this);
            return;
        }
        String text = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(text) || !images.isEmpty()) {
            if (!sending) {
                sending = true;
                ImageUploader.getInstance().upload(images);
                handler.post(new SendRunnable(this, text));
                showLoading();
            }
        }
    }

    /**
     * After this call, the back key opens the menu instead of asking whether to cancel.
     */
    final void prepareMenuClose() {
        pendingClose = true;
        canCloseMenu = true;
    }

    /**
     * Judges the untrimmed text: any character or any image enables the button and turns it the
     * highlight colour.
     */
    final void updateSendButton() {
        if (TextUtils.isEmpty(editText.getText().toString()) && images.isEmpty()) {
            sendButton.setEnabled(false);
            sendButton.setTextColor(getResources().getColor(R.color.round_circle_color));
        } else {
            sendButton.setEnabled(true);
            sendButton.setTextColor(0xFF33B5E5);
        }
    }

    /**
     * The request code must match the one checked in onActivityResult. The current list is passed
     * in so the chooser can start with those images selected.
     */
    final void chooseImages() {
        LocalImageChooserActivity.startForResult(this, 12345, images);
    }

    /**
     * Safe to call more than once; clearing the field makes later calls do nothing.
     */
    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any earlier dialog is dismissed first, so at most one loading dialog exists. Showing a
     * dialog throws BadTokenException when the activity's window is no longer valid, and the error
     * is only logged.
     */
    private void showLoading() {
        dismissLoading();
        try {
            loadingDialog = new LoadingDialog(this, R.style.SimpleLoadingDialog);
            loadingDialog.setCallback(new LoadingDialogListener(this));
            loadingDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog closes with the back key but not with a touch outside it; CancelDialogListener
     * handles the two buttons.
     */
    final void confirmCancel() {
        AlertDialogBuilder builder = new AlertDialogBuilder();
        builder.setMessage(getString(R.string.hint_cancel_send_comment), null);
        builder.setCancelText(getString(R.string.cancel_send_comment)).setConfirmText(getString(R.string.confirm_send_comment))
                .setCancelBackground(R.drawable.default_simple_dialog).setConfirmBackground(R.drawable.blue_bottom_round_bg);
        builder.setListener(new CancelDialogListener(this));
        AlertDialog alertDialog = builder.create(this);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful chooser result with data is used, so a cancelled chooser leaves the
        // current images as they were.
        if (requestCode == 12345 && resultCode == RESULT_OK && data != null) {
            Serializable imgs = data.getSerializableExtra("images");
            if (imgs instanceof ArrayList) {
                images.clear();
                images.addAll((ArrayList<ImageItem>) imgs);
                refreshImages();
                updateSendButton();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back handler is dismissed and the keyboard hidden before the menu or the dialog
        // appears.
        backHandler.dismiss();
        hideKeyboard();
        if (canCloseMenu) {
            slidingMenu.showMenu();
        } else {
            confirmCancel();
        }
    }

    /**
     * The extras are loaded before setupInput and refreshImages read them. The account snapshot is
     * taken after the UI is built, and the uploader is reset so each new screen starts clean.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntentExtras();
        setContentView(R.layout.edit_comment);
        slidingMenu = SlidingMenus.createSlidingMenu(this, null);
        findViewById(R.id.btn_back).setOnClickListener(new EditBackButtonListener(this));
        sendButton = (TextView)findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new SendButtonListener(this));
        editText = (EditText)findViewById(R.id.edt_text);
        image1 = (ImageView)findViewById(R.id.imv_item1);
        image2 = (ImageView)findViewById(R.id.imv_item2);
        image3 = (ImageView)findViewById(R.id.imv_item3);
        setupInput();
        refreshImages();
        updateSendButton();
        // The first onResume compares against this same snapshot, so it does not send unless the
        // account changes later.
        account = AccountManager.getAccount();
        ImageUploader.getInstance().reset();
    }

    @Override public void onDestroy() {
        backHandler.dismiss();
        hideKeyboard();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "EditCommentActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        // the account changed while away (e.g. after logging in), so try sending again
        if (!AccountManager.getAccount().equals(account)) {
            account = AccountManager.getAccount();
            send();
        }
        AnalyticsUtil.onResume(this, "EditCommentActivity");

    }
}
