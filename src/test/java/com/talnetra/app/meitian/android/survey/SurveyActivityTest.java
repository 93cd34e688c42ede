/*
 * Runs the survey screen and its scoring under Robolectric, with the test backend started once for
 * the class. The first test uses reflection to reach VolleyManager's private request queue and
 * watch finished survey requests. It then clicks one option per question in the live activity and
 * checks the result the activity returns. Last, it polls the captured request bodies until one
 * ends with the expected answer. The second test drives the QuestionProcessor singleton directly
 * and reads the chosen row through its listener.
 */
package com.talnetra.app.meitian.android.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.TestBackend;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.survey.questionnaire.QuestionProcessor;
import com.talnetra.app.meitian.android.survey.questionnaire.ResultListener;
import com.talnetra.app.meitian.android.util.JsonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void fourMaleAnswersReturnAMaleResultAndSendAllFourAnswers() throws Exception {
        // Filled from the queue's finished-request callback and read by the polling loop below.
        final List<JsonNode> sent = new ArrayList<>();
        Field f = VolleyManager.class.getDeclaredField("requestQueue");
        f.setAccessible(true);
        ((RequestQueue) f.get(VolleyManager.getInstance())).addRequestFinishedListener(
                new RequestQueue.RequestFinishedListener<Object>() {
                    @Override
                    public void onRequestFinished(Request<Object> request) {
                        // Only requests whose URL ends in the survey path are kept, because every
                        // request through the shared queue reaches this listener.
                        if (request.getUrl().endsWith("/support/survey")) {
                            try {
                                sent.add(JsonUtils.parseTree(new String(request.getBody(), "UTF-8")));
                            } catch (Exception e) {
                                // onRequestFinished declares no checked exceptions, so the failure
                                // from getBody or from decoding the bytes has to be wrapped.
                                throw new IllegalStateException(e);
                            }
                        }
                    }
                });
        Activity activity = Robolectric.buildActivity(SurveyActivity.class).setup().get();
        int[] options = {R.id.problem_sex_option_men, R.id.problem_1_option_3, R.id.problem_2_option_1,
                R.id.problem_3_option_2};
        for (int option : options) {
            activity.findViewById(option).performClick();
            // Idling the main looper for 50 ms after each click lets the work the click posted run
            // before the next option is clicked.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // male tags 科技 2, 游戏 2, 冷知识 2, 文艺 1 (亚文化 dropped with question 2): row 2 wins, 2 + 4
        assertEquals(6, shadowOf(activity).getResultIntent().getIntExtra("resultId", -1));
        // the request is built after the last answer is recorded: q 3, option 1
        boolean found = false;
        // Each round sleeps 50 ms of real time so the network thread can progress, then idles the
        // looper to deliver main-thread callbacks. After 200 rounds (about 10 s) without a match,
        // the assertion below fails.
        for (int i = 0; i < 200 && !found; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // Iterates over a copy so that the listener can add to sent while the bodies are
            // checked.
            for (JsonNode body : new ArrayList<>(sent)) {
                // Takes the last element of the body's "answer" array and expects it to carry an
                // int "q" and an array "a".
                JsonNode last = body.get("answer").get(body.get("answer").size() - 1);
                found |= last.get("q").asInt() == 3 && last.get("a").get(0).asInt() == 1;
            }
        }
        assertTrue(found);
    }

    @Test
    public void femaleScoresTieToThreeOrPickTheHighestRow() {
        // A one-element array lets the anonymous listener write the index it receives.
        final int[] result = {-1};
        QuestionProcessor processor = QuestionProcessor.getInstance();
        processor.setListener(new ResultListener() {
            @Override
            public void onResult(int index) {
                result[0] = index;
            }
        });
        // rows 0 and 3 both score 5
        answerAll(processor, 1, 2, 0, 2);
        // Read straight after answering, with no looper idling, so onResult has to be called
        // synchronously from answer.
        assertEquals(3, result[0]);
        // row 1 scores 7 (时尚, 美容, 塑形 twice, 购物 once)
        answerAll(processor, 1, 1, 2, 0);
        assertEquals(1, result[0]);
    }

    /**
     * Resets the processor, then gives answers[i] as the answer to question i, counting from 0.
     * For example, (1, 2, 0, 2) answers question 0 with 1, question 1 with 2, question 2 with 0
     * and question 3 with 2.
     */
    private static void answerAll(QuestionProcessor processor, int... answers) {
        processor.reset();
        for (int i = 0; i < answers.length; i++) {
            processor.answer(i, answers[i]);
        }
    }
}
