/*
 * Holds one author's profile, filled by Jackson from JSON keys through the annotations, by the
 * JSONObject constructor, or rebuilt from an Android Parcel by CREATOR, and it also implements
 * Serializable. writeToParcel and createFromParcel move all twelve fields in one fixed order, so
 * the two must change together. Equality and hashing rest on authorId alone, so two copies of the
 * same author with different names or avatars count as equal.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Author implements Parcelable, Serializable {
    @JsonProperty("authorId") public String authorId;
    @JsonProperty("name") public String authorName;
    @JsonProperty("avatar") public String avatarUrl;
    @JsonProperty("image") public String imageUrl;
    @JsonProperty("introduction") public String introduction;
    @JsonProperty("contactId") public String contactId;
    @JsonProperty("contactSource") public String contactSource;
    @JsonProperty("contactType") public int contactType;
    @JsonProperty("gender") public int gender;
    @JsonProperty("serviceParam") public String serviceParam;
    @JsonProperty("serviceType") public int serviceType;
    @JsonProperty("signed") public int signed;

    // The /api/v1 classes (tasks/*) read the same author through these.
    public Author() {
    }

    /**
     * Reads only six string keys, each with optString defaulting to null, so an absent key leaves
     * that field null. contactSource, serviceParam and the four int fields keep their defaults,
     * null and 0. A null object returns early and leaves every field at its default.
     */
    public Author(JSONObject o) {
        if (o == null) {
            return;
        }
        authorId = o.optString("authorId", null);
        authorName = o.optString("name", null);
        avatarUrl = o.optString("avatar", null);
        imageUrl = o.optString("image", null);
        introduction = o.optString("introduction", null);
        contactId = o.optString("contactId", null);
    }

    public String getAuthorId() { return authorId; }
    public String getAuthorName() { return authorName; }
    public String getAvatarUrl() { return avatarUrl; }
    public String getImageUrl() { return imageUrl; }
    public String getIntroduction() { return introduction; }
    public String getContactId() { return contactId; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcel values carry no names, so this write order must match createFromParcel field for
        // field. Adding, dropping or reordering one write without the matching read shifts every
        // value after it.
        out.writeString(authorId);
        out.writeString(authorName);
        out.writeString(avatarUrl);
        out.writeString(imageUrl);
        out.writeString(introduction);
        out.writeString(contactId);
        out.writeString(contactSource);
        out.writeInt(contactType);
        out.writeInt(gender);
        out.writeString(serviceParam);
        out.writeInt(serviceType);
        out.writeInt(signed);
    }

    /**
     * Starts from the no-arg constructor, then reads the twelve values in the exact order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<Author> CREATOR = new Parcelable.Creator<Author>() {
        public Author createFromParcel(Parcel in) {
            Author a = new Author();
            a.authorId = in.readString();
            a.authorName = in.readString();
            a.avatarUrl = in.readString();
            a.imageUrl = in.readString();
            a.introduction = in.readString();
            a.contactId = in.readString();
            a.contactSource = in.readString();
            a.contactType = in.readInt();
            a.gender = in.readInt();
            a.serviceParam = in.readString();
            a.serviceType = in.readInt();
            a.signed = in.readInt();
            return a;
        }

        public Author[] newArray(int size) {
            return new Author[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Author author = (Author) o;

        // Only authorId is compared. Two authors are equal when their ids are equal or both null,
        // and hashCode below hashes the same single field to stay consistent.
        if (authorId != null ? !authorId.equals(author.authorId) : author.authorId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return authorId != null ? authorId.hashCode() : 0;
    }
}
