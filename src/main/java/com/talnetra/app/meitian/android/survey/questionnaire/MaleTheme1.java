/*
 * Styling for the first male card: an animated background asset, a background colour string, a
 * title drawable and three option drawables in display order.
 */
package com.talnetra.app.meitian.android.survey.questionnaire;

import com.talnetra.app.meitian.android.R;

public class MaleTheme1 {
  public String backgroundImage = "asset:///survey/survey_male_1_bg_2x.gif";
  public String backgroundColor = "#0d1837";
  public int titleImage = R.drawable.survey_male_1_title_2x;
  public int[] optionImages = {
      R.drawable.survey_male_1_option0_2x,
      R.drawable.survey_male_1_option1_2x,
      R.drawable.survey_male_1_option2_2x
  };
}
