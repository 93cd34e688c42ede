/*
 * Maps survey answers to interest tag lists for the male path. getTags picks the table for
 * question 1, 2 or 3 and returns the row for the chosen option. The four rows of the fourth table
 * are the categories QuestionProcessor scores against. One lazily created instance serves all
 * callers.
 */
package com.talnetra.app.meitian.android.survey.questionnaire;

import java.util.Arrays;
import java.util.List;

public class MaleTagCatalog {
  private final String[][] tagsOne = {
      {"旅行", "塑形", "两性", "影视", "好玩", "休闲"},
      {"旅行", "文艺", "影视", "摄影", "亚文化"},
      {"科技", "游戏", "冷知识", "文艺"},
  };
  private final String[][] tagsTwo = {
      {"亚文化"},
      {"文艺", "科技", "游戏"},
      {"塑形", "两性"},
  };
  private final String[][] tagsThree = {
      {"旅行", "影视", "两性", "休闲", "好玩"},
      {"科技", "冷知识", "亚文化", "游戏"},
      {"摄影", "文艺"},
  };
  private final String[][] tagsFour = {
      {"旅行", "文艺", "影视", "摄影"},
      {"旅行", "休闲", "塑形", "两性"},
      {"科技", "游戏", "冷知识", "文艺"},
      {"好玩", "科技", "冷知识", "亚文化"},
  };
  private static MaleTagCatalog instance = null;

  private MaleTagCatalog() {

  }

  public static MaleTagCatalog getInstance() {
    if (null == instance) {
      synchronized (MaleTagCatalog.class) {
        if (null == instance) {
          instance = new MaleTagCatalog();
        }
      }
    }
    return instance;
  }

  /**
   * Returns null for any question index outside 1 to 3, question 0 included. An option beyond the
   * row count throws ArrayIndexOutOfBoundsException.
   */
  public List<String> getTags(int index, int answer) {
    List<String> result = null;
    switch (index) {
      case 1:
        result = getFirstTags(answer);
        break;
      case 2:
        result = getSecondTags(answer);
        break;
      case 3:
        result = getThirdTags(answer);
        break;
    }
    return result;
  }

  /**
   * Arrays.asList wraps the row itself, so the returned list is fixed-size and cannot be added to.
   */
  public List<String> getFirstTags(int index) {
    return Arrays.asList(tagsOne[index]);
  }

  public List<String> getSecondTags(int index) {
    return Arrays.asList(tagsTwo[index]);
  }

  public List<String> getThirdTags(int index) {
    return Arrays.asList(tagsThree[index]);
  }

  public List<String> getFourthTags(int index) {
    return Arrays.asList(tagsFour[index]);
  }

}
