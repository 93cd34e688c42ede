/*
 * Shows a chat-style feedback screen. Trimmed text from the input box is added to a message list
 * together with a canned reply, saved as a JSON array in shared preferences, and passed to
 * FeedbackTask for sending. onCreate restores the stored history through loadLocalMessage before
 * the adapter is bound, so the list opens at the newest entry. The send button is enabled only
 * while the trimmed input is non-empty. On each send, onSend, sendText, genReplayMessage and
 * saveLocalMessage run in that order, all working on the mMessageList that the adapter also holds.
 */
package com.talnetra.app.meitian.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.adapters.FeedbackMessageAdapter;
import com.talnetra.app.meitian.android.models.datamodels.FeedbackMessage;
import com.talnetra.app.meitian.android.stats.EventTracker;
import com.talnetra.app.meitian.android.tasks.FeedbackTask;
import com.talnetra.app.meitian.android.util.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity {

    private final static String LOG_TAG = "FeedbackActivity";

    private EditText mEdtText;
    private TextView mBtnSend;
    private ListView mLsvMessage;

    /**
     * The adapter holds this same list, so every add must be followed by notifyDataSetChanged
     * before the rows update.
     */
    private List<FeedbackMessage> mMessageList;
    private FeedbackMessageAdapter mAdapter;

    // title
    private View mTitleBar;
    // 延伸到statusBar
    private boolean mIsLayoutExtendToStatusBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the status bar can be made transparent, the layout runs under it and the title bar
        // gets a top margin instead; otherwise the content view is padded by the status bar
        // height.
        if (StatusBarUtils.setStatusBarTransparent(this, true)) {
            mIsLayoutExtendToStatusBar = true;
        } else {
            // 手动留出statusBar高度
            getWindow().getDecorView().findViewById(android.R.id.content).
                    setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
        }
        setContentView(R.layout.feedback);

        mTitleBar = findViewById(R.id.title_bar);
        if (mIsLayoutExtendToStatusBar) {
            // 当actionBar透明时，设置topMargin
            LinearLayout.LayoutParams actionBarLayoutParams = (LinearLayout.LayoutParams) mTitleBar
                    .getLayoutParams();
            // Converts 19 dp to pixels and truncates the result, e.g. density 2.0 gives 38 px and
            // density 1.5 gives 28 px (28.5 cut down).
            actionBarLayoutParams.topMargin = (int) (getResources().getDisplayMetrics().density * 19f);
            mTitleBar.setLayoutParams(actionBarLayoutParams);
        }
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEdtText = (EditText) findViewById(R.id.edt_text);
        mEdtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed so input made only of whitespace keeps the button disabled;
                // this runs on every edit, including the clear that follows a send.
                String text = s.toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    enableSend();
                } else {
                    disableSend();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEdtText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Posted 200 ms later so the jump to the last message happens after the touch has
                // been processed; returning false lets the EditText handle the touch as usual.
                mLsvMessage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLsvMessage.setSelection(mLsvMessage.getCount() - 1);
                    }
                }, 200);
                return false;
            }
        });

        mBtnSend = (TextView) findViewById(R.id.txv_send);
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSend();
            }
        });

        // Created before loadLocalMessage so the stored history is appended into the same list
        // that the adapter receives below.
        mMessageList = new ArrayList<FeedbackMessage>();

        loadLocalMessage();

        mLsvMessage = (ListView) findViewById(R.id.lsv_message);
        mAdapter = new FeedbackMessageAdapter(this, mMessageList);
        mLsvMessage.setAdapter(mAdapter);
        // getCount() - 1 is the last row; loadLocalMessage always leaves at least one message, so
        // this is never negative.
        mLsvMessage.setSelection(mLsvMessage.getCount() - 1);

        mLsvMessage.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A touch drag or a fling hides the soft keyboard; a change to the idle state
                // leaves it as it is.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
                    hideKeyBoard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to EventTracker under LOG_TAG; onPause makes the matching call.
        EventTracker.onActivityResume(this, LOG_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onActivityPause(this, LOG_TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing for a null or finishing caller, so no screen is started on top of an activity
     * that is going away.
     */
    public static void launch(Activity context) {
        if (context == null || context.isFinishing()) {
            return;
        }
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the input box's window token; with flags 0 the keyboard is hidden however it was
        // shown.
        imm.hideSoftInputFromWindow(mEdtText.getWindowToken(), 0);
    }

    private void onSend() {
        String text = mEdtText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // Disabling first blocks repeat taps while sendText runs; the clear inside sendText
            // fires the text watcher, which then keeps the button disabled.
            disableSend();
            sendText();
        }
    }

    private void sendText() {
        String text = mEdtText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // This exact trimmed text opens InternalReportActivity instead of being stored or
            // sent, and the box is then cleared.
            if ("zsxzs".equals(text)){
                Intent intent = new Intent(this, InternalReportActivity.class);
                startActivity(intent);
                mEdtText.getText().clear();
            } else {
                // add feedbackMessage
                FeedbackMessage message = new FeedbackMessage();
                // Ids are list positions. With only the greeting present (size 1), the user
                // message gets id 1, and genReplayMessage, called after this add, gives the reply
                // id 2.
                message.mMessageId = String.valueOf(mMessageList.size());
                message.mText = text;
                message.mDate = getCurrentTimeString();
                // Type 0 marks a message from the user; the greeting and the canned reply use type
                // 2.
                message.mType = 0;
                mMessageList.add(message);

                // add replyMessage
                mMessageList.add(genReplayMessage());
                // History is saved before FeedbackTask is called, so the local list keeps the
                // message and the reply whatever the task does with the text.
                saveLocalMessage();
                mAdapter.notifyDataSetChanged();
                // Runs after notifyDataSetChanged, so the count already includes the two new rows.
                mLsvMessage.smoothScrollToPosition(mLsvMessage.getCount() - 1);

                // send message
                FeedbackTask.sendFeedbackMessage(text);
                mEdtText.getText().clear();
            }
        }
    }

    private void enableSend() {
        // The text colour follows the enabled state; disableSend switches to the dimmed colour.
        mBtnSend.setEnabled(true);
        mBtnSend.setTextColor(getResources().getColor(R.color.blue));
    }

    private void disableSend() {
        mBtnSend.setEnabled(false);
        mBtnSend.setTextColor(getResources().getColor(R.color.visible_menu_indicator));
    }

    private void loadLocalMessage() {
        // Uses the same preference file and key as saveLocalMessage; a missing entry returns null
        // and parsing is skipped.
        SharedPreferences setting = getSharedPreferences("feedback_reference", Context.MODE_PRIVATE);
        String string = setting.getString("feedback_key", null);
        if (mMessageList == null) {
            mMessageList = new ArrayList<FeedbackMessage>();
        }
        if (!TextUtils.isEmpty(string)) {
            // A JSONException stops the loop at the bad element, and messages parsed before it
            // stay in the list.
            try {
                JSONArray jsonArray = new JSONArray(string);
                JSONObject jsonObject;
                FeedbackMessage message;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    message = FeedbackMessage.parseFromJson(jsonObject);
                    // Entries that parseFromJson rejects with null are skipped.
                    if (message != null) {
                        mMessageList.add(message);
                    }
                }
            } catch (JSONException jse) {
                jse.printStackTrace();
            }
        }
        // With no stored or parseable history, a type-2 greeting with id 0 is added; it stays only
        // in memory until the first send saves the list.
        if (mMessageList.isEmpty()) {
            FeedbackMessage message = new FeedbackMessage();
            message.mMessageId = String.valueOf(0);
            message.mText = this.getString(R.string.feedback_0);
            message.mDate = FeedbackActivity.getCurrentTimeString();
            message.mType = 2;
            mMessageList.add(message);
        }
    }


    private FeedbackMessage genReplayMessage() {
        FeedbackMessage message = new FeedbackMessage();
        // Called after the user's message has been added, so this id is one more than the user
        // message's id.
        message.mMessageId = String.valueOf(mMessageList.size());
        message.mText = this.getString(R.string.feedback_reply);
        message.mDate = FeedbackActivity.getCurrentTimeString();
        message.mType = 2;
        return message;
    }

    private void saveLocalMessage() {
        // A null or empty list writes nothing, so any value stored earlier is left in place.
        if (mMessageList != null && !mMessageList.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            FeedbackMessage message;
            for (int i = 0; i < mMessageList.size(); i++) {
                message = (FeedbackMessage) mMessageList.get(i);
                jsonObject = message.toJson();
                // Messages whose toJson returns null are left out of the stored array.
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                }
            }
            String jsonStr = jsonArray.toString();
            SharedPreferences setting = getSharedPreferences("feedback_reference", Context.MODE_PRIVATE);
            // commit writes synchronously on the calling thread before returning.
            setting.edit().putString("feedback_key", jsonStr).commit();
        }
    }

    /**
     * Formats the current moment in the device's default time zone as a zero-padded, 19-character
     * yyyy-MM-dd HH:mm:ss string; a new formatter on each call means no SimpleDateFormat instance
     * is shared between callers.
     */
    public static String getCurrentTimeString() {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        String strDate = formater.format(date);
        return strDate;
    }
}
