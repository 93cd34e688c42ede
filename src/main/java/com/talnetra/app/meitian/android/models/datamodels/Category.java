/*
 * Builds one category from a JSON object, where absent keys take the org.json opt defaults, and
 * carries it between components either as a Parcel or by Java serialization. Ordering puts higher
 * priority first.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A category of the oldest API, read like CategoryGroup; sorts by descending priority.
 */
public class Category implements Parcelable, Serializable, Comparable<Category> {
    /**
     * Keeps serialized copies readable only while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private long categoryId;
    private String name;
    private String iconUrl;
    private String imageUrl;
    private String largeIconUrl;
    private int priority;
    private CategoryGroup categoryGroup;

    public Category() {

    }

    /**
     * A null object leaves every field at its Java default, including a null categoryGroup.
     */
    public Category(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.categoryId = jsonObject.optLong("categoryId");
            this.name = jsonObject.optString("name");
            this.iconUrl = jsonObject.optString("icon");
            this.imageUrl = jsonObject.optString("image");
            this.largeIconUrl = jsonObject.optString("largeIcon");
            this.priority = jsonObject.optInt("priority");
            // A group is built whenever the object is non-null, even when the "categoryGroup" key
            // is missing, in which case CategoryGroup receives null.
            this.categoryGroup = new CategoryGroup(jsonObject.optJSONObject("categoryGroup"));
        }
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLargeIconUrl() {
        return largeIconUrl;
    }

    public CategoryGroup getCategoryGroup() {
        return categoryGroup;
    }

    /**
     * Descending by priority. For example, priorities 5 and 2 give 2 - 5 = -3, so the priority-5
     * category sorts first.
     */
    @Override
    public int compareTo(Category o) {
        return o.priority - priority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in CREATOR exactly, field for field; any
     * reordering corrupts every value read after it.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(categoryId);
        out.writeString(name);
        out.writeString(iconUrl);
        out.writeString(imageUrl);
        out.writeString(largeIconUrl);
        out.writeInt(priority);
        out.writeParcelable(categoryGroup, flags);
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        public Category createFromParcel(Parcel in) {
            Category category = new Category();
            category.categoryId = in.readLong();
            category.name = in.readString();
            category.iconUrl = in.readString();
            category.imageUrl = in.readString();
            category.largeIconUrl = in.readString();
            category.priority = in.readInt();
            // CategoryGroup's class loader lets the Parcel find that class's CREATOR when
            // rebuilding the nested group.
            category.categoryGroup = in.readParcelable(CategoryGroup.class.getClassLoader());
            return category;
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
