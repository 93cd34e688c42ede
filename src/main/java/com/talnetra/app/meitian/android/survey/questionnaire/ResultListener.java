/*
 * Callback through which QuestionProcessor hands over the scored result index.
 */
package com.talnetra.app.meitian.android.survey.questionnaire;

public interface ResultListener {
  void onResult(int index);
}
