/*
 * Styling for the third female card: a background colour string, a title drawable and a separate
 * drawable field for each of three options.
 */
package com.talnetra.app.meitian.android.survey.questionnaire;

import com.talnetra.app.meitian.android.R;

public class FemaleTheme3 {
  public String backgroundColor = "#ff2d2942";
  public int titleImage = R.drawable.survey_female_3_title_2x;
  public int option0Image = R.drawable.survey_female_3_option0_2x;
  public int option1Image = R.drawable.survey_female_3_option1_2x;
  public int option2Image = R.drawable.survey_female_3_option2_2x;
}
