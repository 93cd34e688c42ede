/*
 * Builds a notification from a JSON record with nested "notification", "article", "sale",
 * "comment" and "user" objects and a top-level "priority", formats its creation time as relative
 * text, and passes it between Android components as a Parcelable. Images come first from the
 * article's "image" array, but a sale's images replace them, both while parsing and again in
 * getDiscoveryImage. compareTo orders notifications by descending priority. equals and hashCode
 * look only at notificationId.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notification implements Parcelable, Serializable, Comparable {
    private int type;
    private long createdTime;
    private long priority;
    private long notificationId;
    private String icon;
    private String linkText;
    private String linkUrl;
    private String contentText;
    private Article article;
    private Comment comment;
    private List images;
    private Author author;
    private CommentUser commentUser;
    private Sale sale;

    public Notification() {
    }

    /**
     * A null object leaves every field at its Java default. Missing keys give org.json defaults: 0
     * for numbers and an empty string for optString, not null.
     */
    public Notification(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject notificationObject = jsonObject.optJSONObject("notification");
            if (notificationObject != null) {
                setNotificationId(notificationObject.optLong("notificationId"));
                setType(notificationObject.optInt("type"));
                setCreatedTime(notificationObject.optLong("createdTime"));
                setContentText(notificationObject.optString("contentText"));
                setIcon(notificationObject.optString("icon"));
                setLinkText(notificationObject.optString("linkText"));
                setLinkUrl(notificationObject.optString("linkUrl"));
            }
            JSONObject articleObject = jsonObject.optJSONObject("article");
            if (articleObject != null) {
                JSONArray imageArray = articleObject.optJSONArray("image");
                JSONObject authorObject = articleObject.optJSONObject("author");
                // The article's own data sits one level deeper under "article". It may be null
                // when absent, and it is passed to Article as it is.
                JSONObject articleObject1 = articleObject.optJSONObject("article");
                this.setArticle(new Article(articleObject1));
                if(imageArray != null){
                    int imageSize = imageArray.length();
                    List mImages = new ArrayList();
                    for (int i=0 ; i<imageSize; i++){
                        // optJSONObject returns null for an entry that is not an object, and that
                        // null goes straight to Image.
                        Image mImage = new Image(imageArray.optJSONObject(i));
                        mImages.add(mImage);
                    }
                    setImages(mImages);
                }
                if(authorObject != null){
                    setAuthor(new Author(authorObject));
                }
            }
            JSONObject saleObject = jsonObject.optJSONObject("sale");
            if(saleObject != null){
                setSale(new Sale(saleObject));
                if(this.getSale() != null){
                    // Runs after the article block, so a record with both an article and a sale
                    // keeps the sale's images.
                    this.setImages(this.getSale().images);
                }
            }
            JSONObject commentObject = jsonObject.optJSONObject("comment");
            if(commentObject != null){
                this.setComment(new Comment(commentObject));
            }
            JSONObject userObject = jsonObject.optJSONObject("user");
            if(userObject != null){
                this.setCommentUser(new CommentUser(userObject));
            }
            // Read with optInt and widened to the long field.
            setPriority(jsonObject.optInt("priority"));
        }
    }

    /**
     * Returns null when createdTime is not positive. createdTime is in milliseconds and is cut to
     * whole seconds before subtracting. Boundaries are strict: 60s gives "just now", 90s gives "1"
     * minutes, exactly 3600s gives "60" minutes, and 7200s gives "2" hours. Beyond one day it
     * shows "MM-dd HH:mm", prefixed with "yyyy-" only when the year differs from now.
     */
    public String getTimeAgo() {
        String time = null;
        if (createdTime > 0) {
            long currentTime = System.currentTimeMillis();
            long timeInterval = currentTime / 1000 - createdTime / 1000;
            // Strictly greater than one day, so exactly 86400 seconds still falls through to the
            // hour branch and gives "24" plus the hours suffix.
            if (timeInterval > 3600 * 24) {
                // Both years are formatted in the default time zone and compared as strings. The
                // year prefix then gives the form "yyyy-MM-dd HH:mm".
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
                String currentYear = simpleDateFormat.format(new Date(currentTime));
                String recordYear = simpleDateFormat.format(new Date(createdTime));
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH);
                if (currentYear.equals(recordYear)) {
                    time = dateFormat.format(new Date(createdTime));
                } else {
                    time = String.format("%s-%s", recordYear, dateFormat.format(new Date(createdTime)));
                }
            } else if (timeInterval > 3600) {
                // The localized suffix is added right after the number. The code inserts no space,
                // so any spacing has to be part of the string resource.
                time = String.valueOf((int) (timeInterval / 3600)) + MeiTianApplication.getInstance().getResources().getString(R.string.hoursago);
            } else if (timeInterval > 60) {
                time = String.valueOf((int) (timeInterval / 60)) + MeiTianApplication.getInstance().getResources().getString(R.string.minutesago);
            } else {
                time = MeiTianApplication.getInstance().getResources().getString(R.string.justnow);
            }
        }
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel is read back in the same order it was written, so the field order here must match
        // what CREATOR reads. Images are written with writeList, and the sale is not written.
        dest.writeInt(this.getType());
        dest.writeLong(this.getCreatedTime());
        dest.writeLong(this.getPriority());
        dest.writeLong(this.getNotificationId());
        dest.writeString(this.getIcon());
        dest.writeString(this.getLinkText());
        dest.writeString(this.getLinkUrl());
        dest.writeString(this.getContentText());
        dest.writeParcelable(this.getArticle(), flags);
        dest.writeParcelable(this.getComment(), flags);
        dest.writeParcelable(this.getCommentUser(), flags);
        dest.writeList(this.images);
        dest.writeParcelable(this.getAuthor(), flags);
    }

    /**
     * Parcelable requires a public static CREATOR field. Android uses it to rebuild instances from
     * a Parcel.
     */
    public static final Creator CREATOR = new NotificationCreator();

    public void setType(int type) {
        this.type = type;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setCommentUser(CommentUser commentUser) {
        this.commentUser = commentUser;
    }

    public void setSale(Sale sale) {
        this.sale = sale;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImages(List images) {
        this.images = images;
    }

    public Author getAuthor() {
        return author;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public Sale getSale() {
        return sale;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    /**
     * Higher priority sorts first. For example, this priority 5 against another's 8 returns 1, so
     * this one goes after. Anything that is not a Notification compares as -1.
     */
    @Override
    public int compareTo(Object another) {
        if (another instanceof Notification) {
            if (((Notification) another).getPriority() > priority) {
                return 1;
            } else if (((Notification) another).getPriority() == priority) {
                return 0;
            } else {
                return -1;
            }
        }
        return -1;
    }

    public String getIcon() {
        return icon;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Two notifications with the same id are equal even if every other field differs.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Notification) {
            Notification n = (Notification) o;
            if (getNotificationId() == n.getNotificationId()) {
                return true;
            }
        }
        return false;
    }


    public String getLinkText() {
        return linkText;
    }

    public String getContentText() {
        return contentText;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of the id. Different ids can share a hash, but equal
        // ids always do, which keeps it in step with equals.
        return (int) getNotificationId();
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public long getPriority() {
        return priority;
    }

    public Article getArticle() {
        return article;
    }

    public CommentUser getCommentUser() {
        return commentUser;
    }

    public Comment getComment() {
        return comment;
    }

    /**
     * Has a side effect: when a sale is present, its image list replaces images. It then returns
     * the first image whose type is DISCOVERY, falls back to the first image of any type, and
     * returns null when there are none.
     */
    public Image getDiscoveryImage(){
        if(this.getSale() != null){
            this.images = getSale().images;
        }
        if(images != null && !images.isEmpty()) {
            for (Object objImage : images) {
                Image mImage = (Image) objImage;
                if (mImage.getType() == ImageType.DISCOVERY.getValue()) {
                    return mImage;
                }
            }
        }
        if(images != null && !images.isEmpty()){
            return (Image) images.get(0);
        }
        return null;
    }
}
