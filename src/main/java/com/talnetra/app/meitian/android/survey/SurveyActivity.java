/*
 * Hosts the survey screen: it inflates the layout, registers a result listener on the shared
 * QuestionProcessor and starts the card animation on the question container. The listener stores
 * the reported result id as RESULT_OK data, which reaches the caller when the activity finishes. A
 * back press instead cancels and tears down the card and spring animations. The listener is
 * cleared in onDestroy so the singleton stops referring to this activity.
 */
package com.talnetra.app.meitian.android.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.SpringHelper;
import com.talnetra.app.meitian.android.survey.questionnaire.QuestionCardAnimator;
import com.talnetra.app.meitian.android.survey.questionnaire.QuestionProcessor;
import com.talnetra.app.meitian.android.survey.questionnaire.ResultListener;

public class SurveyActivity extends Activity {

    private RelativeLayout questParent;

    public static void start( Activity context, int requestCode ) {


        // Nothing is launched for a null or finishing caller.
        if(context == null || context.isFinishing()){
            return;
        }


        Intent intent = new Intent(context, SurveyActivity.class);
        context.startActivityForResult(intent, requestCode);
        // Zero animations switch to the survey without a transition.
        context.overridePendingTransition(0, 0);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testproblem);
        initViews();

    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onResume(this, "SurveyActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "SurveyActivity");
    }

    private void initViews() {
        // 获取结果回调：问题
        questParent = (RelativeLayout) findViewById(R.id.quest_parent);
        QuestionProcessor.getInstance().setListener(new ResultListener() {
            @Override
            public void onResult(int id ) {
                Intent intent = new Intent();
                intent.putExtra("resultId", id);
                // Sets the result without finishing, so the caller sees it only once this activity
                // finishes.
                setResult(RESULT_OK, intent);
                Log.v("SurveyActivity", "getResult: 返回的结果为 : " + id);

            }
        });

        QuestionCardAnimator.start(questParent);
    }



    @Override
    protected void onDestroy() {
        QuestionProcessor.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        QuestionCardAnimator.resumeCards();
        // Back press replaces any result id stored earlier with RESULT_CANCELED.
        setResult(RESULT_CANCELED, null);
        SpringHelper.destroyAll();
        finish();
    }
}
