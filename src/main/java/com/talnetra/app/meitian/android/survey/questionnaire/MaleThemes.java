/*
 * Creates one shared instance of each male theme and of the male result images as static fields,
 * built on first use of the class.
 */
package com.talnetra.app.meitian.android.survey.questionnaire;

/**
 * 男版问卷主题定义
 */
public class MaleThemes {
  public static MaleTheme1 maleTheme1 = new MaleTheme1();
  public static MaleTheme2 maleTheme2 = new MaleTheme2();
  public static MaleTheme3 maleTheme3 = new MaleTheme3();
  public static MaleResultImages maleResults = new MaleResultImages();
}
