/*
 * Styling for the third male card: an animated background asset, a background colour string, a
 * title drawable and one drawable field for each of three options.
 */
package com.talnetra.app.meitian.android.survey.questionnaire;

import com.talnetra.app.meitian.android.R;

public class MaleTheme3 {
  public String backgroundImage = "asset:///survey/survey_male_3_qigong_2x.gif";
  public String backgroundColor = "#ff4a3b8a";
  public int titleImage = R.drawable.survey_male_3_title_2x;
  public int option0Image = R.drawable.survey_male_3_option0_2x;
  public int option1Image = R.drawable.survey_male_3_option1_2x;
  public int option2Image = R.drawable.survey_male_3_option2_2x;
}
