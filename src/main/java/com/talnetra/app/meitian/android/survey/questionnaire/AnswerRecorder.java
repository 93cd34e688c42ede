/*
 * Builds the JSON body for one survey submission: a root object with a fixed id, a "tags" array of
 * strings and an "answer" array of {q, a} entries. Answers and tags can be added in any order.
 * toJson attaches both arrays to the root and returns that same root object on every call.
 */
package com.talnetra.app.meitian.android.survey.questionnaire;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

public class AnswerRecorder {
  private ObjectNode root = JsonUtils.getMapper().createObjectNode();
  private ArrayNode tags;
  private ArrayNode answers;

  public AnswerRecorder() {
    root.put("id", "v2-survey");
    answers = JsonUtils.getMapper().createArrayNode();
    tags = JsonUtils.getMapper().createArrayNode();
  }

  public JsonNode toJson() {
    root.set("tags", tags);
    root.set("answer", answers);
    return root;
  }

  public void addTags(List<String> tagsA) {
    if (null != tagsA) {
      for (String tag : tagsA) {
        tags.add(tag);
      }
    }
  }

  /**
   * Each call appends a new entry, so recording a question twice gives two entries with the same
   * q. The single answer is wrapped in a one-element array under a.
   */
  private void addAnswer(int question, int answer) {
    ObjectNode node = JsonUtils.getMapper().createObjectNode();
    node.put("q", question);
    ArrayNode answerArray = JsonUtils.getMapper().createArrayNode();
    answerArray.add(answer);
    node.set("a", answerArray);
    answers.add(node);
  }

  public void recordQuestion0(int answer) {
    addAnswer(0, answer);
  }

  public void recordQuestion1(int answer) {
    addAnswer(1, answer);
  }

  public void recordQuestion2(int answer) {
    addAnswer(2, answer);
  }

  public void recordQuestion3(int answer) {
    addAnswer(3, answer);
  }

  public void recordAltQuestion1(int answer) {
    addAnswer(10, answer);
  }

  public void recordAltQuestion2(int answer) {
    addAnswer(11, answer);
  }

  public void recordAltQuestion3(int answer) {
    addAnswer(12, answer);
  }
}
