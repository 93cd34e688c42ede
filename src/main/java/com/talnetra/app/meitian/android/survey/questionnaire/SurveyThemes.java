/*
 * Creates one shared instance of each female theme and of the female result images as static
 * fields, built on first use of the class.
 */
package com.talnetra.app.meitian.android.survey.questionnaire;

/**
 * 女版问卷主题定义
 */
public class SurveyThemes {
  public static FemaleTheme1 femaleTheme1 = new FemaleTheme1();
  public static FemaleTheme2 femaleTheme2 = new FemaleTheme2();
  public static FemaleTheme3 femaleTheme3 = new FemaleTheme3();
  public static FemaleResultImages femaleResults = new FemaleResultImages();
}
