/*
 * Maps survey answers to interest tag lists for the path QuestionProcessor takes when question 0
 * is not answered with option 0. getTags picks the table for question 1, 2 or 3 and returns the
 * row for the chosen option. The fourth table's four rows are the scoring categories. One lazily
 * created instance serves all callers.
 */
package com.talnetra.app.meitian.android.survey.questionnaire;

import java.util.Arrays;
import java.util.List;

public class SurveyTagCatalog {
  private final String[][] tagsOne = {
      {"家居", "情感", "下厨", "宠物", "星座", "文艺", "休闲"},
      {"时尚", "美容", "休闲", "塑形", "购物", "影视"},
      {"科技", "亚文化", "冷知识", "好玩", "旅行", "星座", "文艺"},
  };
  private final String[][] tagsTwo = {
      {"亚文化"},
      {"情感", "科技"},
      {"塑形"},
  };
  private final String[][] tagsThree = {
      {"时尚", "美容", "塑形", "好玩", "影视", "宠物"},
      {"情感", "文艺", "家居", "下厨", "旅行", "时尚", "宠物"},
      {"科技", "亚文化", "冷知识", "星座", "旅行"},
  };
  private final String[][] tagsFour = {
      {"情感", "旅行", "文艺", "休闲", "星座"},
      {"时尚", "美容", "塑形", "购物"},
      {"家居", "影视", "下厨", "宠物"},
      {"好玩", "科技", "亚文化", "冷知识"},
  };
  private static SurveyTagCatalog instance = null;

  private SurveyTagCatalog() {

  }

  public static SurveyTagCatalog getInstance() {
    if (null == instance) {
      synchronized (SurveyTagCatalog.class) {
        if (null == instance) {
          instance = new SurveyTagCatalog();
        }
      }
    }
    return instance;
  }

  /**
   * Returns null for question indexes outside 1 to 3. For example, question 2 with option 1 yields
   * 情感 and 科技, which QuestionProcessor later drops from its counts.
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
