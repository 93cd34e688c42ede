package com.talnetra.app.meitian.android.models.datamodels;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Comment {

    @JsonProperty("commentId")
    public long commentId;

    @JsonProperty("publishTime")
    public long publishTime;

    /**
     * JSON "type" is the type of the entity the comment belongs to.
     */
    @JsonProperty("type")
    public int parentEntityType;

    @JsonProperty("entityId")
    public String parentEntityId;

    @JsonProperty("media")
    public List<JsonNode> mediaList;

    @JsonProperty("content")
    public String content;

    /**
     * Uses the last "text/plain" media entry. Falls back to content when that is empty. Returns
     * null when neither has text.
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

        if (TextUtils.isEmpty(textComment) && !TextUtils.isEmpty(content)) {
            textComment = content;
        }

        return textComment;
    }

    /**
     * Every media node is parsed as an image. Only nodes with both URLs are kept, so text nodes
     * drop out. Never null, may be empty.
     */
    @JsonIgnore
    public List<CommentImage> getImageList() {
        List<CommentImage> result = new ArrayList<>();
        if (mediaList != null) {
            for (JsonNode node: mediaList) {
                CommentImage image = JsonUtils.fromNode(node, CommentImage.class);
                if (!TextUtils.isEmpty(image.thumbnailUrl) && !TextUtils.isEmpty(image.originalUrl)) {
                    result.add(image);
                }
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Comment comment = (Comment) o;

        return commentId == comment.commentId;

    }

    @Override
    public int hashCode() {
        // Folds the long into an int. For example, commentId 0x100000001 gives 0x100000001 ^ 1 =
        // 0x100000000, which casts to 0.
        return (int) (commentId ^ (commentId >>> 32));
    }
}
