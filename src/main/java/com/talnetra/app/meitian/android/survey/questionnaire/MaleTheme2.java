/*
 * Styling for the second male card: a colour string, a packed ARGB text colour and a title
 * drawable; its options drawable is the one the second female theme uses.
 */
package com.talnetra.app.meitian.android.survey.questionnaire;

import com.talnetra.app.meitian.android.R;

public class MaleTheme2 {
  public String backgroundColor = "#ff1ca8ad";
  public int textColor = 0xff179094;
  public int titleImage = R.drawable.survey_male_2_title_2x;
  public int optionsImage = R.drawable.survey_female_2_options_2x;
}
