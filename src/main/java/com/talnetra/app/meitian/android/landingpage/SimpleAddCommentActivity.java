/*
 * Lets a signed-in user write a comment on an entity, or a reply to one comment, with optional
 * images, and posts it. start and launch serialise the entity to JSON and pass the reply id and
 * reply name as extras; launch also passes prefilled text and picked images. onCreate reads all of
 * these back. send() checks login and content, then either posts the text at once or hands the
 * image paths to the shared ImageUploader and polls on a main-thread Handler until every upload is
 * ready. post() sends the request, and the sending flag keeps only one request in flight.
 */
package com.talnetra.app.meitian.android.landingpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.account.AccountLoginActivity;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.comment.PostCommentRequest;
import com.talnetra.app.meitian.android.event.EntityEvent;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.ImageUploader;
import com.talnetra.app.meitian.android.util.IntentHelper;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.util.ToastHelper;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Comment box for an entity; with a comment id and name it posts a reply to that comment. Images
 * picked in LocalImageChooserActivity are uploaded and posted with the text. The posted comment
 * goes out as an EntityEvent.
 */
public class SimpleAddCommentActivity extends OverlayActivity {

    private Entity entity;
    /**
     * Null or empty for a plain comment; otherwise it is sent with the request as the comment
     * being replied to.
     */
    private String replyCommentId;
    EditText editText;
    /**
     * Set in send() and cleared when the post callback returns, so a second tap in between is
     * ignored.
     */
    boolean sending;
    /**
     * Images picked before this screen opened; their paths are handed to the uploader in this
     * order.
     */
    ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Polls upload state on the main thread; onDestroy removes its pending callbacks.
     */
    final Handler handler = new Handler();

    public static void start(Activity activity, Entity entity, String replyCommentId, String replyName) {
        // Does nothing without a live caller or an entity.
        if (activity != null && !activity.isFinishing() && entity != null) {
            Intent intent = new Intent(activity, SimpleAddCommentActivity.class);
            intent.putExtra("entity", JsonUtils.toJson(entity));
            intent.putExtra("reply_comment_id", replyCommentId);
            intent.putExtra("reply_name", replyName);
            activity.startActivity(intent);
        }
    }

    public static void launch(Activity activity, ArrayList<ImageItem> images, Entity entity, String content,
                              String topicTitle, String replyCommentId, String replyName) {
        if (activity != null && !activity.isFinishing() && entity != null) {
            Intent intent = new Intent(activity, SimpleAddCommentActivity.class);
            intent.putExtra("entity", JsonUtils.toJson(entity));
            intent.putExtra("reply_comment_id", replyCommentId);
            intent.putExtra("reply_name", replyName);
            intent.putExtra("content", content);
            // The list is put as a Serializable extra, and onCreate reads it back with
            // getSerializableExtra.
            intent.putExtra("images", images);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entity = IntentHelper.parseEntity(getIntent());
        // Without a parsable entity there is nothing to comment on, so the screen closes before
        // any layout is set.
        if (entity == null) {
            finish();
            return;
        }
        replyCommentId = getIntent().getStringExtra("reply_comment_id");
        String replyName = getIntent().getStringExtra("reply_name");
        setContentView(R.layout.simple_add_comment);
        editText = (EditText) findViewById(R.id.edt_text);
        if (!TextUtils.isEmpty(replyCommentId)) {
            // The hint is the format string, a colon, and the name that was passed in.
            editText.setHint(getString(R.string.replied_comment_format) + ": " + replyName);
        } else {
            editText.setHint(R.string.reply_comment_hint);
        }
        // Prefilled text from launch(); a missing or empty extra leaves the box blank.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("content"))) {
            editText.setText(getIntent().getStringExtra("content"));
        }
        Serializable picked = getIntent().getSerializableExtra("images");
        // The instanceof check also covers a missing extra: null is not an ArrayList, so no images
        // are added.
        if (picked instanceof ArrayList) {
            images.addAll((ArrayList<ImageItem>) picked);
        }
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the pending upload poll, so it cannot post a comment after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Signed-out users go to login. Text that is empty once trimmed, with no image, is not sent.
     */
    final void send() {
        // Login is checked before content, so a signed-out user goes to login even with an empty
        // box.
        if (!UserSession.getCurrentUser().isValidUser()) {
            AccountLoginActivity.start(this, true);
            return;
        }
        final String text = editText.getText().toString().trim();
        // Images alone are enough to post; for example, a box holding "  " plus one image posts
        // empty text with that image.
        if ((TextUtils.isEmpty(text) && images.isEmpty()) || sending) {
            return;
        }
        sending = true;
        if (images.isEmpty()) {
            post(text, null);
        } else {
            ArrayList<String> paths = new ArrayList<>();
            for (ImageItem image : images) {
                paths.add(image.path);
            }
            // The results read in the poll below come from this same shared uploader.
            ImageUploader.getInstance().setPaths(paths);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Waits for every upload before posting the comment with their results.
                    if (ImageUploader.getInstance().allResultsReady()) {
                        post(text, ImageUploader.getInstance().getResults());
                    } else {
                        // Checks again every 300 ms with no limit, until the results are ready or
                        // onDestroy removes the callback.
                        handler.postDelayed(this, 300);
                    }
                }
            });
        }
    }

    /**
     * media is null for a text-only comment.
     */
    final void post(String text, ArrayList<com.fasterxml.jackson.databind.JsonNode> media) {
        PostCommentRequest.postComment(entity.id, entity.type, text, media, replyCommentId, entity.context,
                new ObjectCallback<Entity>() {
                    @Override
                    public void onResult(boolean success, String message, Entity comment) {
                        // Cleared on every outcome, so a failed post can be sent again.
                        sending = false;
                        if (success && comment != null) {
                            EventBus.getDefault().post(new EntityEvent(comment));
                            finish();
                        } else {
                            // On failure, or on success with no comment returned, the message is
                            // shown and the text stays in the box for another try.
                            ToastHelper.show(message, false);
                        }
                    }
                });
    }
}
