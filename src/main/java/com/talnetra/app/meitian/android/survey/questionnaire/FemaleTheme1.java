/*
 * Styling for the first female card: an animated background asset, an ARGB hex colour string, a
 * title drawable and three option drawables.
 */
package com.talnetra.app.meitian.android.survey.questionnaire;

import com.talnetra.app.meitian.android.R;

public class FemaleTheme1 {
  public String backgroundImage = "asset:///survey/survey_female_1_bg_2x.gif";
  public String backgroundColor = "#ff2cc3e9";
  public int titleImage = R.drawable.survey_female_1_title_2x;
  public int[] optionImages = {
      R.drawable.survey_female_1_option0_2x,
      R.drawable.survey_female_1_option1_2x,
      R.drawable.survey_female_1_option2_2x
  };
}
