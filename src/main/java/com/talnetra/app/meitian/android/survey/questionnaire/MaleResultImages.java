/*
 * Four result GIF asset paths for the male survey, held in a public array indexed from 0.
 */
package com.talnetra.app.meitian.android.survey.questionnaire;

public class MaleResultImages {
  public String[] resultImages = {
      "asset:///survey/survey_result_male_0.gif",
      "asset:///survey/survey_result_male_1.gif",
      "asset:///survey/survey_result_male_2.gif",
      "asset:///survey/survey_result_male_3.gif",
  };
}
