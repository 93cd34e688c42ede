/*
 * Comment model read either by Jackson, which keeps media as raw JSON nodes, or from an org.json
 * object. Text comes from a "text/plain" media node, falling back to content, and images come from
 * media nodes that have both URLs. A replied comment can be attached to build quoted content.
 * Comments sort newest first and are identified by commentId.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.util.JsonUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Comment implements Comparable<Comment>, Serializable {

    @JsonProperty("commentId")
    public long commentId;

    @JsonProperty("publishTime")
    public long publishTime;

    @JsonProperty("type")
    public int parentEntityType;

    @JsonProperty("entityId")
    public String parentEntityId;

    @JsonProperty("media")
    public List<JsonNode> mediaList;

    @JsonProperty("content")
    public String content;

    /**
     * If several text nodes exist, the last one wins. Each media node must have "mimeType", and
     * text nodes must have "value", or the get().asText() chain throws.
     */
    @JsonIgnore
    public String getTextContent() {
        String textComment = null;
        if (mediaList != null) {
            for (JsonNode node: mediaList) {
                if ("text/plain".equals(node.get("mimeType").asText())) {
                    textComment = node.get("value").asText();
                }
            }
        }

        // Falls back to content when no text node exists or its value is empty; the result is null
        // if both are empty.
        if (TextUtils.isEmpty(textComment) && !TextUtils.isEmpty(content)) {
            textComment = content;
        }

        return textComment;
    }

    @JsonIgnore
    public List<CommentImage> getImageList() {
        List<CommentImage> result = new ArrayList<>();
        if (mediaList != null) {
            for (JsonNode node: mediaList) {
                // Every media node is mapped, and nodes missing either URL are dropped.
                CommentImage image = JsonUtils.fromNode(node, CommentImage.class);
                if (!TextUtils.isEmpty(image.thumbnailUrl) && !TextUtils.isEmpty(image.originalUrl)) {
                    result.add(image);
                }
            }
        }
        return result;
    }

    // The /api/v1 classes (tasks/*) read comments through these.
    @JsonIgnore
    private User user;

    @JsonIgnore
    private Comment repliedComment;

    public Comment() {
    }

    public Comment(JSONObject o) {
        if (o == null) {
            return;
        }
        commentId = o.optLong("commentId");
        // The JSON keys differ from the Jackson ones: "createdTime" fills publishTime and
        // "articleId" fills parentEntityId. parentEntityType stays 0 here.
        publishTime = o.optLong("createdTime");
        parentEntityId = o.optString("articleId", null);
        content = o.optString("content", null);
        JSONObject u = o.optJSONObject("user");
        if (u != null) {
            // The nested user is converted by round-tripping it through a JSON string.
            user = JsonUtils.fromJson(u.toString(), User.class);
        }
    }

    @JsonIgnore
    public long getCommentId() { return commentId; }
    @JsonIgnore
    public String getContent() { return content; }
    @JsonIgnore
    public User getUser() { return user; }
    public void setRepliedComment(Comment repliedComment) { this.repliedComment = repliedComment; }

    /** The comment, then the one it answers as "//@name:text". */
    @JsonIgnore
    public String getFullContent() {
        if (repliedComment == null) {
            return content;
        }
        // A replied comment with no user gives an empty name. For example, content "Agree"
        // answering "hi" yields "Agree//@:hi", or "Agree//@user1:hi" when the name is user1.
        String name = repliedComment.user != null ? repliedComment.user.getName() : "";
        return content + "//@" + name + ":" + repliedComment.content;
    }

    @JsonIgnore
    public String getCreateTimeStr() {
        // publishTime is taken as milliseconds since the epoch and formatted in the default time
        // zone; a new formatter is built on each call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(publishTime));
    }

    /** Newest first. */
    @Override
    public int compareTo(Comment other) {
        // Sorts by publishTime descending, then by larger commentId first. Times 5 and 9 put 9
        // first; equal times with ids 3 and 7 put 7 first.
        return publishTime == other.publishTime ? Long.compare(other.commentId, commentId)
                : Long.compare(other.publishTime, publishTime);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Comment comment = (Comment) o;

        // Identity is commentId alone, so comments built by the JSONObject constructor without an
        // id all share id 0.
        return commentId == comment.commentId;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, matching equals.
        return (int) (commentId ^ (commentId >>> 32));
    }
}
