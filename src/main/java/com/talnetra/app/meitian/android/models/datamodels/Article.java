package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Article {

    /**
     * Sole key for equals and hashCode.
     */
    @JsonProperty("articleId")
    public String articleId;

    /**
     * Primitive int and long fields read as 0 when absent from the JSON.
     */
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

    /**
     * "weblink" and "url" are separate server fields kept side by side.
     */
    @JsonProperty("weblink")
    public String webLink;

    @JsonProperty("renderType")
    public int renderType;

    @JsonProperty("url")
    public String url;

    /**
     * Equality uses articleId only. Null ids are equal to each other.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Article article = (Article) obj;

        if (articleId != null ? !articleId.equals(article.articleId) : article.articleId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return articleId != null ? articleId.hashCode() : 0;
    }
}
