/*
 * Styling for the second female card: a colour string, a packed ARGB text colour, and one title
 * and one options drawable.
 */
package com.talnetra.app.meitian.android.survey.questionnaire;

import com.talnetra.app.meitian.android.R;

public class FemaleTheme2 {
  public String backgroundColor = "#ff182f53";
  public int textColor = 0xff1f3b68;
  public int titleImage = R.drawable.survey_female_2_title_2x;
  public int optionsImage = R.drawable.survey_female_2_options_2x;
}
