/*
 * Collects one piece of free text and hands it back to the caller as an activity result.
 * startForResult launches it with the caller's request code, and the send button closes the screen
 * with RESULT_OK, so the caller reads the text in onActivityResult.
 */
package com.talnetra.app.meitian.android.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talnetra.app.meitian.android.R;

/**
 * The input page FeedbackActivity opens: the typed text comes back as the "content" extra.
 */
public class SimpleInputFeedbackActivity extends Activity {

    public static void startForResult(Activity activity, int requestCode) {
        // Leaving with the back key returns no data and the default RESULT_CANCELED, so callers
        // must check the result code before reading the extra.
        activity.startActivityForResult(new Intent(activity, SimpleInputFeedbackActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_input_feedback);
        final EditText input = (EditText) findViewById(R.id.edt_text);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The text is returned exactly as typed, without trimming, and an empty field
                // still returns RESULT_OK with an empty string.
                data.putExtra("content", input.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
