/*
 * Holds one home-page author entry: the author, their categories, one article with its category, a
 * list of images and a numeric priority. Instances cross process boundaries as Parcels, with the
 * Creator reading fields in the same order writeToParcel writes them, and they can also be
 * Java-serialized. Sorting uses priority, highest first, while equality and hashing depend only on
 * the author id.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class HomePageAuthor implements Parcelable, Comparable, Serializable {

    private static final long serialVersionUID = 1L;

    private Author author;
    private List<Category> categoryList;
    private Article article;
    private Category articleCategory;
    private List<Image> imageList;
    /**
     * Drives compareTo, where higher values sort earlier.
     */
    private long priority;

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author v) {
        author = v;
    }

    public List<Category> getCategoryList() {
        return this.categoryList;
    }

    public void setCategoryList(List<Category> val) {
        this.categoryList = val;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article v) {
        article = v;
    }

    public Category getArticleCategory() {
        return this.articleCategory;
    }

    public void setArticleCategory(Category val) {
        this.articleCategory = val;
    }

    public List<Image> getImageList() {
        return imageList;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long v) {
        priority = v;
    }

    public void setImageList(List<Image> imageList) {
        this.imageList = imageList;
    }

    /**
     * Unlike HomePageArticle, there is no fallback to the first image: UNDEFINED only matches an
     * image whose type is -999. A null or empty list, or no match, gives null.
     */
    public Image getImage(Image.UrlType urlType) {
        if (this.imageList != null && this.imageList.size() > 0) {
            for (Image ei : this.imageList)
                if (ei.getType() == urlType.getType()) {
                    return ei;
                }
        }

        return null;

    }

    public boolean equals(Object o) {
        // Equality is by author id only; the argument is cast directly, so it must be a
        // HomePageAuthor.
        HomePageAuthor other = (HomePageAuthor) o;
        return this.getAuthor().getAuthorId().equals(other.getAuthor().getAuthorId());
    }

    public int hashCode() {
        // Uses the first character of the author id, so authors with equal ids always hash alike.
        return this.getAuthor().getAuthorId().charAt(0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the contract with CREATOR below: author, article, category list,
     * article category, image list, priority.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        //write author and article
        dest.writeParcelable(author, i);
        dest.writeParcelable(article, i);

        //write category list
        dest.writeList(getCategoryList());
        dest.writeParcelable(articleCategory, i);

        //write image list
        dest.writeList(getImageList());

        //write priority
        dest.writeLong(getPriority());
    }

    public static final Creator<HomePageAuthor> CREATOR = new Creator<HomePageAuthor>() {
        @Override
        public HomePageAuthor createFromParcel(Parcel source) {
            // Uses the implicit no-argument constructor, then restores fields through setters in
            // writeToParcel's order.
            HomePageAuthor result = new HomePageAuthor();

            result.setAuthor((Author) source.readParcelable(Author.class.getClassLoader()));
            result.setArticle((Article) source.readParcelable(Article.class.getClassLoader()));
            result.setCategoryList(source.readArrayList(Category.class.getClassLoader()));
            result.setArticleCategory((Category) source.readParcelable(Category.class
                    .getClassLoader()));
            result.setImageList(source.readArrayList(Image.class.getClassLoader()));
            result.setPriority(source.readLong());

            return result;
        }

        @Override
        public HomePageAuthor[] newArray(int i) {
            return new HomePageAuthor[i];
        }
    };

    @Override
    public int compareTo(Object another) {
        // Sorts in descending priority: priorities 10 and 4 give -10 + 4 = -6, so the priority-10
        // author sorts first. The long difference is narrowed to int.
        return (int) (-this.getPriority() + ((HomePageAuthor) another).getPriority());
    }
}
