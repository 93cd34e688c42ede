/*
 * Four result GIF asset paths for the female survey, held in a public array indexed from 0.
 */
package com.talnetra.app.meitian.android.survey.questionnaire;

public class FemaleResultImages {
  public String[] resultImages = {
      "asset:///survey/survey_result_female_0.gif",
      "asset:///survey/survey_result_female_1.gif",
      "asset:///survey/survey_result_female_2.gif",
      "asset:///survey/survey_result_female_3.gif",
  };
}
