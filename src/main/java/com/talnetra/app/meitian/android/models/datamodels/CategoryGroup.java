/*
 * Describes one category group parsed from a JSON object, with names, image URLs, a display color
 * and a priority. It can be passed between Android components as a Parcelable and written to disk
 * through Java serialization. Equality and hashing depend only on the group ID.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class CategoryGroup implements Parcelable, Serializable {
    private static final String LOG_TAG = Category.class.getSimpleName();
    /**
     * A fixed serialVersionUID lets serialized copies stay readable after recompilation as long as
     * the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    private String englishName;
    private String name;
    private String iconUrl;
    private String imageUrl;
    private String largeIconUrl;
    private long categoryGroupId;
    private int priority;
    private String color;

    public CategoryGroup() {

    }

    /**
     * JSON keys differ from field names: "icon", "image" and "largeIcon" fill the URL fields.
     * Missing keys give empty strings or 0, and a null object leaves every field at its default.
     */
    public CategoryGroup(JSONObject jsonObject) {
        if (jsonObject != null) {

            this.categoryGroupId = jsonObject.optLong("categoryGroupId");
            this.name = jsonObject.optString("name");
            this.englishName = jsonObject.optString("englishName");
            this.iconUrl = jsonObject.optString("icon");
            this.imageUrl = jsonObject.optString("image");
            // priority drives the sort order of CategoryModel.DetailedCategoryGroup, where higher
            // values come first.
            this.priority = jsonObject.optInt("priority");
            this.color = jsonObject.optString("color");
            this.largeIconUrl = jsonObject.optString("largeIcon");
        }
    }

    public long getCategoryGroupId() {
        return categoryGroupId;
    }

    public void setCategoryGroupId(long categoryGroupId) {
        this.categoryGroupId = categoryGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLargeIconUrl() {
        return largeIconUrl;
    }

    public void setLargeIconUrl(String largeIconUrl) {
        this.largeIconUrl = largeIconUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CategoryGroup that = (CategoryGroup) o;
        // Two groups with the same ID are equal even when their names or URLs differ.
        return categoryGroupId == that.categoryGroupId;
    }

    @Override
    public int hashCode() {
        // This folds the high 32 bits into the low ones, the same hashing Long uses, so it stays
        // consistent with equals.
        return (int) (categoryGroupId ^ (categoryGroupId >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here must match the read order in CREATOR field for field; any mismatch
        // silently shifts values into the wrong fields.
        out.writeLong(categoryGroupId);
        out.writeString(englishName);
        out.writeString(name);
        out.writeString(iconUrl);
        out.writeString(imageUrl);
        out.writeInt(priority);
        out.writeString(color);
        out.writeString(largeIconUrl);
    }

    public static final Parcelable.Creator<CategoryGroup> CREATOR
            = new Parcelable.Creator<CategoryGroup>() {
        // Reads back in exactly the order writeToParcel wrote: ID, englishName, name, icon, image,
        // priority, color, largeIcon.
        public CategoryGroup createFromParcel(Parcel in) {
            CategoryGroup categoryGroup = new CategoryGroup();
            categoryGroup.setCategoryGroupId(in.readLong());
            categoryGroup.setEnglishName(in.readString());
            categoryGroup.setName(in.readString());
            categoryGroup.setIconUrl(in.readString());
            categoryGroup.setImageUrl(in.readString());
            categoryGroup.setPriority(in.readInt());
            categoryGroup.setColor(in.readString());
            categoryGroup.setLargeIconUrl(in.readString());
            return categoryGroup;
        }

        public CategoryGroup[] newArray(int size) {
            return new CategoryGroup[size];
        }
    };
}
