/*
 * Holds one home-page entry: an author, an article, its category, a featured-article record and a
 * list of images, plus a url type fixed at construction. The url type drives image selection,
 * since getImage() with no argument looks for the image whose type matches it, or takes the first
 * image when the type is undefined. Instances travel through a Parcel, where the Creator reads
 * fields back in the same order writeToParcel wrote them, or through Java serialization. Ordering
 * uses the featured article's priority, and equality uses the article id.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class HomePageArticle implements Comparable, Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<HomePageArticle> CREATOR = new
            Parcelable.Creator<HomePageArticle>() {
        // Reads the url type first because it is the only constructor argument, then the rest in
        // writeToParcel's order (author, article, images, category, featured article); a change to
        // one side must be mirrored on the other.
        public HomePageArticle createFromParcel(Parcel in) {
            int articleType = in.readInt();
            HomePageArticle output = new HomePageArticle(articleType);
            output.setAuthor((Author) in.readParcelable(Author.class.getClassLoader()));
            output.setArticle((Article) in.readParcelable(Article.class.getClassLoader()));
            output.setImageList(in.readArrayList(Image.class.getClassLoader()));
            output.setCategory((Category) in.readParcelable(Category.class.getClassLoader()));
            output.setFeaturedArticle((FeaturedArticle) in.readParcelable(
                    FeaturedArticle.class.getClassLoader()));

            return output;
        }

        public HomePageArticle[] newArray(int size) {
            return new HomePageArticle[size];
        }
    };

    /**
     * The url type has no setter, so it stays fixed for the object's lifetime and is also the
     * default filter for getImage().
     */
    public HomePageArticle(int urlType) {
        this.urlType = urlType;
    }

    private Author author;
    private Article article;
    private List<Image> imageList;
    private Category category;
    private FeaturedArticle featuredArticle;
    private int urlType;

    public int getUrlType() {
        return urlType;

    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article v) {
        article = v;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author v) {
        author = v;
    }

    public Image getImage() {
        return getImage(urlType);
    }

    /**
     * Returns null when the list is null or empty, or when no image's type equals urlType. Passing
     * UNDEFINED's type (-999) or -1 skips the search and returns the first image; with images of
     * types 2 and 4, getImage(4) returns the second one and getImage(-1) the first.
     */
    public Image getImage(int urlType) {
        if (this.imageList != null && this.imageList.size() > 0) {
            if (urlType == Image.UrlType.UNDEFINED.getType() || urlType == -1) {
                // when urlType is not specified, use the first image by
                // default
                return this.imageList.get(0);
            }

            for (Image ei : this.imageList) {
                if (ei.getType() == urlType) {
                    return ei;
                }
            }
        }

        return null;

    }

    public void setImageList(List<Image> imageList) {
        this.imageList = imageList;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public Category getCategory() {
        return this.category;
    }

    public FeaturedArticle getFeaturedArticle() {
        return featuredArticle;
    }

    public void setFeaturedArticle(FeaturedArticle featuredArticle) {
        this.featuredArticle = featuredArticle;
    }

    @Override
    public int compareTo(Object other) {
        // Sorts in descending priority: if this has priority 5 and other has 3, the result is -5 +
        // 3 = -2, so this comes first. Both objects need a featured article set.
        return (int) (-this.getFeaturedArticle().getPriority() + ((HomePageArticle)
                other).getFeaturedArticle().getPriority());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HomePageArticle) {
            HomePageArticle other = (HomePageArticle) o;
            // Two entries are equal when their articles' ids are equal, whatever their images,
            // author or url type.
            return this.getArticle().getArticleId().equals(other.getArticle().getArticleId());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes on the first character of the article id, which agrees with equals because equal
        // ids share that character; the id must be non-empty.
        return this.getArticle().getArticleId().charAt(0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(urlType);
        out.writeParcelable(author, flags);
        out.writeParcelable(article, flags);
        // The image list is written with writeList and read back by the Creator with
        // readArrayList.
        out.writeList(imageList);
        out.writeParcelable(category, flags);
        out.writeParcelable(featuredArticle, flags);
    }
}
