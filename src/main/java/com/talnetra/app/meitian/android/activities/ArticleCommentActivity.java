/*
 * Shows and posts comments for one article passed in the launching Intent under the key "article".
 * onCreate reads that article, builds the top bar, the pull-to-refresh list and the reply box,
 * then asks the "byArticle" model for that article's comments; the load callbacks update the
 * adapter and stop the list's loading indicators. Tapping a comment stores its id in the reply
 * title view's tag, so the next send becomes a reply to it. Sending posts through ArticleTask and,
 * on status 0, puts the new comment at the top of the model's list and resets the reply box.
 * Opening the sliding menu or tapping the mine button finishes the activity.
 */
package com.talnetra.app.meitian.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.adapters.ArticleCommentAdapter;
import com.talnetra.app.meitian.android.models.ArticleModel;
import com.talnetra.app.meitian.android.models.BaseModel;
import com.talnetra.app.meitian.android.models.UserModel;
import com.talnetra.app.meitian.android.models.datamodels.Comment;
import com.talnetra.app.meitian.android.models.datamodels.HomePageArticle;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.stats.EventTracker;
import com.talnetra.app.meitian.android.tasks.ArticleTask;
import com.talnetra.app.meitian.android.utils.CustomizedToastUtil;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.views.XListView.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

public class ArticleCommentActivity extends FragmentActivity {
    private static final String LOG_TAG = "ArticleCommentActivity";

    private ImageView backBtn;
    private TextView titleTextView;
    private ImageView mineBtn;
    private XListView commentListView;
    private ArticleCommentAdapter articleCommentAdapter;
    private SlidingMenu mSlidingMenu;

    private ImageView userAvatarView;
    private TextView replyCommentTitleTextView;
    private EditText replyCommentEditText;
    /**
     * Read from the Intent in onCreate before any view is built; the adapter, every fetch and
     * every post use its article id, so the extra must be present.
     */
    private HomePageArticle article;//load page data by this data

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener mineListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ArticleCommentActivity.this, AccountProfileActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Opening the sliding menu closes this screen, so a swipe acts as a back gesture.
     */
    private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener() {
        @Override
        public void onOpened() {
            finish();
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions count XListView header rows, so they are subtracted before indexing
            // the adapter; with one header, tapping position 1 reads adapter item 0.
            int headViewNum = commentListView.getHeaderViewsCount();
            Comment comment = (Comment)articleCommentAdapter.getItem(position - headViewNum);
            // The tag holds the comment id and is read back as a Long when sending; while set, the
            // box is in reply mode until a successful post clears it.
            replyCommentTitleTextView.setTag(comment.getCommentId());
            String replyTitle = String.format(getString(R.string.replied_comment_format), comment.getUser().getName(), comment.getContent());
            replyCommentTitleTextView.setText(replyTitle);
        }
    };

    private Response.Listener<JSONObject> successAddCommentListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Only status 0 counts as success; any other status leaves the typed text and reply
            // target in place so the user can send again.
            int status = response.optInt("status");
            if (0 == status) {
                JSONObject result = response.optJSONObject("result");
                if (null != result) {
                    Comment comment = new Comment(result.optJSONObject("comment"));
                    // Only a comment that carries a user is inserted; the reply box below is reset
                    // on status 0 either way.
                    if (null != comment && null != comment.getUser()) {
                        if (result.has("repliedComment")) {
                            Comment repliedComment = new Comment(result.optJSONObject("repliedComment"));
                            comment.setRepliedComment(repliedComment);
                        }
                        // The model is looked up with the same key and article id used for
                        // fetching; inserting at index 0 puts the new comment first, and
                        // setSelection(0) scrolls up to show it.
                        List<Comment> list = ArticleModel.getArticleModel("byArticle", article.getArticle().getArticleId()).getComments();
                        list.add(0, comment);
                        articleCommentAdapter.notifyDataSetChanged();
                        commentListView.setSelection(0);
                    }
                }
                // Leave reply mode: the default title returns and the cleared tag makes the next
                // send a top-level comment with id -1.
                replyCommentTitleTextView.setText(R.string.reply_comment_title);
                replyCommentTitleTextView.setTag(null);
                replyCommentEditText.setText("");
                replyCommentEditText.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard, which is open while typing, so that it closes after
                // posting.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
    };

    private TextView.OnEditorActionListener addCommentListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the IME send action is consumed; any other action returns false so the editor
            // keeps its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                User userInfo = UserModel.getCurrentUser();
                // Without a valid user the login screen opens instead of posting; the typed text
                // stays and the action still counts as handled.
                if (!userInfo.isValidUser()) {
                    //jump to user login page
                    AccountLoginActivity.launch(ArticleCommentActivity.this);
                } else {
                    // -1 stands for no reply target; a tapped comment's id replaces it.
                    long replyCommentId = -1;
                    if (null != replyCommentTitleTextView.getTag()) {
                        replyCommentId = (Long)replyCommentTitleTextView.getTag();
                    }
                    String content = replyCommentEditText.getText().toString();
                    ArticleTask.addComment(article.getArticle().getArticleId(), content, replyCommentId, successAddCommentListener);
                }
                handled = true;
            }
            return handled;
        }
    };

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh passes false as the extra argument, while load-more uses the
            // two-argument call; both report to refreshCommentListener, which only notifies the
            // adapter.
            ArticleModel.getArticleModel("byArticle", article.getArticle().getArticleId()).fetchComments(article.getArticle().getArticleId(), refreshCommentListener, false);
        }

        @Override
        public void onLoadMore() {
            ArticleModel.getArticleModel("byArticle", article.getArticle().getArticleId()).fetchComments(article.getArticle().getArticleId(), refreshCommentListener);
        }
    };


    private BaseModel.Listener articleCommentListener = new BaseModel.Listener() {
        @Override
        public void onSuccess(Object data) {
            // A fetch can finish after the screen starts closing; returning early avoids touching
            // views of a finishing activity.
            if (ArticleCommentActivity.this.isFinishing()) {
                return;
            }

            // The first load rebinds the adapter before notifying it, unlike
            // refreshCommentListener, which only notifies.
            commentListView.setAdapter(articleCommentAdapter);
            articleCommentAdapter.notifyDataSetChanged();
            commentListView.invalidate();
            articlesLoadEnd();
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            if (ArticleCommentActivity.this.isFinishing()) {
                return;
            }

            // On error the message is shown, and the list is still bound and redrawn with whatever
            // comments the model holds.
            CustomizedToastUtil.showPrompt(errorMessage, false);
            commentListView.setAdapter(articleCommentAdapter);
            articleCommentAdapter.notifyDataSetChanged();
            commentListView.invalidate();
            articlesLoadEnd();
        }
    };

    private BaseModel.Listener refreshCommentListener = new BaseModel.Listener() {
        @Override
        public void onSuccess(Object data) {
            if (ArticleCommentActivity.this.isFinishing()) {
                return;
            }

            articleCommentAdapter.notifyDataSetChanged();
            // articlesLoadEnd stops both indicators, so it fits whichever of refresh or load-more
            // started the fetch.
            articlesLoadEnd();
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            if (ArticleCommentActivity.this.isFinishing()) {
                return;
            }

            CustomizedToastUtil.showPrompt(errorMessage, false);
            articlesLoadEnd();
        }
    };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_comment_detail);

        // Built before the Intent is read; its open listener is what lets the menu close this
        // screen.
        mSlidingMenu = SlidingMenus.createSlidingMenu(this, mOnOpenedListener);

        // Must run before initLayout, because the adapter is constructed with this article's id.
        article = getIntent().getParcelableExtra("article");

        initLayout();

        initWriteCommentView();

        // The first fetch reports to articleCommentListener, which binds and fills the list.
        ArticleModel.getArticleModel("byArticle", article.getArticle().getArticleId()).fetchComments(article.getArticle().getArticleId(), articleCommentListener);
    }

    private void initWriteCommentView() {
        userAvatarView = (ImageView)findViewById(R.id.user_avatar);
        replyCommentTitleTextView = (TextView)findViewById(R.id.reply_comment_title);
        replyCommentEditText = (EditText)findViewById(R.id.reply_comment_content);
        replyCommentEditText.setOnEditorActionListener(addCommentListener);
        User user = UserModel.getCurrentUser();
        // A non-empty URL is loaded with a circular crop and falls back to the default avatar on
        // error; an empty one shows the default straight away.
        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            String imgUrl = user.getAvatarUrl();
            Glide.with(this).load(imgUrl).error(R.drawable.default_user_avatar)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(this).getBitmapPool()))
                    .into(userAvatarView);
        } else {
            userAvatarView.setImageResource(R.drawable.default_user_avatar);
        }
    }

    private void initLayout() {
        backBtn =(ImageView)findViewById(R.id.btn_history);
        titleTextView = (TextView)findViewById(R.id.topbar_title);
        mineBtn = (ImageView)findViewById(R.id.btn_mine);

        backBtn.setImageResource(R.drawable.icon_back_black);
        backBtn.setOnClickListener(backListener);
        mineBtn.setOnClickListener(mineListener);
        titleTextView.setText(R.string.article_comment);
        // INVISIBLE keeps the button's space in the top bar, so the title stays where it is even
        // though the mine button is hidden.
        mineBtn.setVisibility(View.INVISIBLE);

        commentListView = (XListView)findViewById(R.id.common_detail_list_view);
        articleCommentAdapter = new ArticleCommentAdapter(this, article.getArticle().getArticleId());
        commentListView.setAdapter(articleCommentAdapter);
        commentListView.setPullLoadEnable(true);
        commentListView.setPullRefreshEnable(true);
        commentListView.setXListViewListener(listViewListener);
        commentListView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Formats epoch milliseconds with English month names in the default time zone; for example 0
     * in UTC gives "00:00:00 Jan 1970".
     */
    private String getRefreshTime(long lastUpdateTime) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss MMM yyyy", Locale.ENGLISH);
        Date date = new Date(lastUpdateTime);
        return format.format(date);
    }

    /**
     * Called at the end of every load callback, on success and on error alike.
     */
    private void articlesLoadEnd() {
        commentListView.stopLoadMore();
        commentListView.stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag doubles as the page name for tracking and is paired with the same call in
        // onPause.
        EventTracker.onActivityResume(this, LOG_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onActivityPause(this, LOG_TAG);
    }
}
