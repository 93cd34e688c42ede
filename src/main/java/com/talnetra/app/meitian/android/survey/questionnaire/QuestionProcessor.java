/*
 * Turns the four answers of one survey run into a result and submits them. Question 0 must come
 * first: its answer sets the male flag, which picks the tag catalog and the record codes for
 * questions 1 to 3. Tags from questions 1 and 3 are counted, while tags from question 2 are struck
 * from the counts. Answering question 3 scores four categories, notifies the listener and posts
 * the recorded JSON. Most state is static, and reset must run between runs.
 */
package com.talnetra.app.meitian.android.survey.questionnaire;

import com.talnetra.app.meitian.android.api.system.SurveyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QuestionProcessor {
  private static boolean male;
  private static QuestionProcessor instance = null;

  private ResultListener listener;
  private static HashMap<String, Integer> tagCounts;
  /**
   * One slot per question, holding −1 until answered; once a slot is filled, later answers to that
   * question are ignored.
   */
  private static int[] answers;
  private static List<String> lastExcluded;
  private String logTag = "QuestionProcessCore";
  private static AnswerRecorder recorder;

  private QuestionProcessor() {
    answers = new int[4];
    tagCounts = new HashMap<>();
    for (int i = 0; i < answers.length; i++) {
      answers[i] = -1;
    }
  }

  public static QuestionProcessor getInstance() {
    if (null == instance) {
      synchronized (QuestionProcessor.class) {
        if (null == instance) {
          instance = new QuestionProcessor();
        }
      }
    }
    return instance;
  }

  public void setMale(boolean male) {
    QuestionProcessor.male = male;
  }

  public boolean isMale() {
    return male;
  }

  public void reset() {
    for (int i = 0; i < answers.length; i++) {
      answers[i] = -1;
    }
    tagCounts.clear();
    recorder = null;
  }

  /**
   * record picked option
   */
  public void answer(int index, int answer) {
    // Only the first answer to each question is kept, and repeats are not even recorded.
    if (-1 == answers[index]) {
      answers[index] = answer;
      // Recorded first, so the request built in submitResult holds this answer too.
      recordAnswer(index, answer);
      if (index == 0) {
        setMale(answer == 0);
      } else {
        accumulateTags(index, male ? MaleTagCatalog.getInstance().getTags(index, answer) :
            SurveyTagCatalog.getInstance().getTags(index, answer));
        if (3 == index) {
          submitResult();
        }
      }
    }
  }

  /**
   * For a male run, question 1 option 0 plus question 3 option 0 gives 旅行, 两性, 影视, 好玩 and 休闲 a
   * count of 2 and 塑形 a count of 1.
   */
  private void accumulateTags(int index, List<String> tags) {
    if (index == 2) {
      lastExcluded = tags;
    } else {
      for (String tag : tags) {
        Integer count = tagCounts.get(tag);
        if (null == count) {
          tagCounts.put(tag, 1);
        } else {
          tagCounts.put(tag, count + 1);
        }
      }
    }
  }

  public void submitResult() {
    int[] scores = new int[4];
    List[] physTags = new List[4];
    List<String> tagList = new ArrayList<>();
    // clean result for question 3
    if (null != lastExcluded) {
      for (String str : lastExcluded) {
        tagCounts.remove(str);
      }
    }
    for (int index = 0; index < 4; index++) {
      if (male) {
        physTags[index] = MaleTagCatalog.getInstance().getFourthTags(index);
      } else {
        physTags[index] = SurveyTagCatalog.getInstance().getFourthTags(index);
      }
    }
    Iterator it = tagCounts.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry pair = (Map.Entry) it.next();
      tagList.add((String) pair.getKey());
      for (int i = 0; i < 4; i++) {
        if (physTags[i].contains(pair.getKey())) {
          scores[i] = scores[i] + (Integer) pair.getValue();
        }
      }
    }
    // Continuing the example with question 2 option 2, 塑形 and 两性 are struck and the scores become
    // [4, 4, 0, 2]. The tie yields 3, and a male run turns that into 7.
    int result = indexOfMax(scores);
    if (0 == answers[0]) {
      result = result + 4;
    }
    if (null != listener) {
      listener.onResult(result);
    }
    // recorder is non-null here only because answer records before it submits; calling this
    // directly after reset throws NullPointerException.
    recorder.addTags(tagList);
    SurveyRequest.submitSurvey(recorder.toJson(), null);
  }

  /**
   * Record codes depend on the male flag as it stands now, so questions 1 to 3 must follow
   * question 0. The male path uses codes 1 to 3 and the other path uses 10 to 12.
   */
  private void recordAnswer(int questionIndex, int answerIndex) {
    if (null == recorder) {
      recorder = new AnswerRecorder();
    }
    if (questionIndex == 0) {
      recorder.recordQuestion0(answerIndex);
    } else {
      if (isMale()) {
        switch (questionIndex) {
          case 1:
            recorder.recordQuestion1(answerIndex);
            break;
          case 2:
            recorder.recordQuestion2(answerIndex);
            break;
          case 3:
            recorder.recordQuestion3(answerIndex);
            break;
        }
      } else {
        switch (questionIndex) {
          case 1:
            recorder.recordAltQuestion1(answerIndex);
            break;
          case 2:
            recorder.recordAltQuestion2(answerIndex);
            break;
          case 3:
            recorder.recordAltQuestion3(answerIndex);
            break;
        }
      }
    }
  }

  // index of the highest score; a tie yields 3
  private int indexOfMax(int[] scores) {
    int maxIndex = -1;
    int max = -1;
    int maxCount = 0;
    if (null != scores) {
      for (int idx = 0; idx < scores.length; idx++) {
        // The first pass keeps the earliest maximum and the second counts its copies. [1, 5, 5, 0]
        // gives a maxCount of 2, and an all-zero array also counts as a tie.
        if (max < scores[idx]) {
          max = scores[idx];
          maxIndex = idx;
        }
      }
      for (int idx = 0; idx < scores.length; idx++) {
        if (max == scores[idx]) {
          maxCount++;
        }
      }
      if (maxCount > 1) {
        maxIndex = 3;
      }
    }
    return maxIndex;
  }

  public void setListener(ResultListener listener) {
    this.listener = listener;
  }
}
