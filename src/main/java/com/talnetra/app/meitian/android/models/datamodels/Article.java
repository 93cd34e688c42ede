/*
 * Article model filled three ways: Jackson from JSON properties, a constructor taking org.json,
 * and a Parcel. modifiedTime is set only by the JSONObject constructor or a parcel, and the three
 * counters only by setters or a parcel, never by Jackson. Serializable covers every field, private
 * ones included. Equality and hashing use articleId only.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Article implements Parcelable, Serializable {

    @JsonProperty("articleId")
    public String articleId;

    @JsonProperty("categoryId")
    public int categoryId;

    @JsonProperty("thumbnail")
    public String thumbnail;

    @JsonProperty("title")
    public String title;

    @JsonProperty("summary")
    public String summary;

    @JsonProperty("publishTime")
    public long publishTime;

    @JsonProperty("weblink")
    public String webLink;

    @JsonProperty("renderType")
    public int renderType;

    @JsonProperty("url")
    public String url;

    // The /api/v1 classes (tasks/*) read the same article through these.
    private long modifiedTime;
    /**
     * Starts at 0 and stays there until setReadNum or a parcel sets it.
     */
    private int readNum;
    private int likeNum;
    private int commentNum;

    public Article() {
    }

    /**
     * A null object leaves every field at its default.
     */
    public Article(JSONObject o) {
        if (o == null) {
            return;
        }
        // optString with a null fallback leaves missing keys null instead of "".
        articleId = o.optString("articleId", null);
        // Missing or non-numeric values become 0 for the numeric fields.
        categoryId = o.optInt("categoryId");
        thumbnail = o.optString("thumbnail", null);
        title = o.optString("title", null);
        summary = o.optString("summary", null);
        publishTime = o.optLong("publishTime");
        // The JSON key is the lowercase "weblink", matching the Jackson property.
        webLink = o.optString("weblink", null);
        renderType = o.optInt("renderType");
        url = o.optString("url", null);
        modifiedTime = o.optLong("modifiedTime");
    }

    public String getArticleId() { return articleId; }
    public void setArticleId(String articleId) { this.articleId = articleId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public long getModifiedTime() { return modifiedTime; }
    public int getReadNum() { return readNum; }
    public void setReadNum(int readNum) { this.readNum = readNum; }
    public int getLikeNum() { return likeNum; }
    public void setLikeNum(int likeNum) { this.likeNum = likeNum; }
    /**
     * commentNum has no setter; only a parcel fills it.
     */
    public int getCommentNum() { return commentNum; }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is the wire format and must match createFromParcel exactly; a field added
        // here must be read there in the same position.
        out.writeString(articleId);
        out.writeInt(categoryId);
        out.writeString(thumbnail);
        out.writeString(title);
        out.writeString(summary);
        out.writeLong(publishTime);
        out.writeString(webLink);
        out.writeInt(renderType);
        out.writeString(url);
        out.writeLong(modifiedTime);
        out.writeInt(readNum);
        out.writeInt(likeNum);
        out.writeInt(commentNum);
    }

    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        public Article createFromParcel(Parcel in) {
            // Reads the thirteen values in the same order writeToParcel wrote them.
            Article a = new Article();
            a.articleId = in.readString();
            a.categoryId = in.readInt();
            a.thumbnail = in.readString();
            a.title = in.readString();
            a.summary = in.readString();
            a.publishTime = in.readLong();
            a.webLink = in.readString();
            a.renderType = in.readInt();
            a.url = in.readString();
            a.modifiedTime = in.readLong();
            a.readNum = in.readInt();
            a.likeNum = in.readInt();
            a.commentNum = in.readInt();
            return a;
        }

        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Article article = (Article) obj;

        // Only articleId decides equality, and two null ids count as equal.
        if (articleId != null ? !articleId.equals(article.articleId) : article.articleId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return articleId != null ? articleId.hashCode() : 0;
    }
}
