/*
 * Represents a featured entry that links to an article by ID, with a priority, a publish time, and
 * raw integer type and state codes. It is built from a JSON object and can travel as a Parcelable
 * or be serialized. Two helpers turn the publish time into display strings and return null when no
 * time is set.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Article which is marked as featured or homepage in backend.
 *
 */
public class FeaturedArticle implements Parcelable, Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * The class stores state as a plain int, so these codes serve for comparing against getState,
     * for example DELETED.getArticleState() == -1.
     */
    public enum ArticleState {

        FOMMATTED(0), EDITED(1), DELETED(-1), FORBBIDDEN(-2);

        private int state;

        private ArticleState(int state) {
            this.state = state;
        }

        public int getArticleState() {
            return this.state;
        }
    };

    /**
     * As with state, type is stored as a raw int, and getArticleType gives the code to compare
     * with getType.
     */
    public enum ArticleType {

        DISCOVERY(0), // keep this for identifying a normal article
        FOCUS(1), // featured article in discovery page, bring it into the
        // focus of app
        HOMEPAGE(2); // article in hompage, with a date

        private int type;

        private ArticleType(int type) {
            this.type = type;
        }

        public int getArticleType() {
            return this.type;
        }
    };

    private long featuredArticleId;
    private long priority;
    private long publishTime;
    private long articleId;
    private int type;
    private int state;

    public FeaturedArticle() {

    }

    public FeaturedArticle(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A missing featuredArticleId becomes -1, while the other numeric fields fall back to
            // 0.
            this.setFeaturedArticleId(jsonObject.optLong("featuredArticleId", -1));
            this.setPriority(jsonObject.optLong("priority"));
            this.setArticleId(jsonObject.optLong("articleId"));
            this.setType(jsonObject.optInt("type"));
            this.setPublishTime(jsonObject.optLong("publishTime"));
            this.setState(jsonObject.optInt("state"));
        }
    }

    /**
     * helper functions
     */
    public String getPublishTimeMonthAndYearStr(){
        String result = null;
        // publishTime is treated as milliseconds since the epoch, the unit Date(long) expects; 0
        // or a negative value returns null.
        if(this.publishTime > 0){
            // This produces a three-letter English month and a four-digit year, upper-cased, using
            // the device's default time zone.
            SimpleDateFormat s = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
            result = s.format(new Date(this.publishTime)).toUpperCase();
        }
        return result;
    }

    public String getPublishTimeDayStr(){
        String result = null;
        if(this.publishTime > 0){
            // This gives a two-digit day of the month, zero-padded, in the default locale and time
            // zone.
            SimpleDateFormat s = new SimpleDateFormat("dd");
            result = s.format(new Date(this.publishTime));
        }
        return result;
    }

    /**
     * all the getters and setters
     */
    public long getFeaturedArticleId() {
        return this.featuredArticleId;
    }

    public void setFeaturedArticleId(long featuredArticleId) {
        this.featuredArticleId = featuredArticleId;
    }

    public long getPriority()
    {
        return this.priority;
    }

    public void setPriority(long priority)
    {
        this.priority = priority;
    }

    public long getPublishTime()
    {
        return this.publishTime;
    }

    public void setPublishTime(long publishTime)
    {
        this.publishTime = publishTime;
    }

    public long getArticleId()
    {
        return this.articleId;
    }

    public void setArticleId(long articleId)
    {
        this.articleId = articleId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order is ID, articleId, type, priority, publishTime, state, and CREATOR must
        // read in the same sequence and with the same widths.
        out.writeLong(getFeaturedArticleId());
        out.writeLong(getArticleId());
        out.writeInt(getType());
        out.writeLong(getPriority());
        out.writeLong(getPublishTime());
        out.writeInt(getState());
    }

    public static final Parcelable.Creator<FeaturedArticle> CREATOR
            = new Parcelable.Creator<FeaturedArticle>() {
        public FeaturedArticle createFromParcel(Parcel in) {
            FeaturedArticle article = new FeaturedArticle();
            article.setFeaturedArticleId(in.readLong());
            article.setArticleId(in.readLong());
            article.setType(in.readInt());
            // priority is written as a long in writeToParcel
            article.setPriority(in.readLong());
            article.setPublishTime(in.readLong());
            article.setState(in.readInt());
            return article;
        }

        public FeaturedArticle[] newArray(int size) {
            return new FeaturedArticle[size];
        }
    };

}
