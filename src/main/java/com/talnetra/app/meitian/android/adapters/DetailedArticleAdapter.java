/*
 * Feeds a list view from a caller-supplied list of home page articles, one card per article
 * showing its title, cover image, category name, author and read count. getView reuses a recycled
 * row or inflates a new one, then setupViewContent fills it from the article at that position.
 * Taps on any card go through one shared listener, which finds the article by the position stored
 * in the card's tag and opens the article detail screen with it as an extra.
 */
package com.talnetra.app.meitian.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.activities.ArticleDetailActivity;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.datamodels.HomePageArticle;
import com.talnetra.app.meitian.android.models.datamodels.Image;
import com.talnetra.app.meitian.android.utils.Utils;

import java.util.List;

public class DetailedArticleAdapter extends BaseAdapter {
    /**
     * Held for inflating rows, loading images with Glide and starting the detail screen.
     */
    private Context context;
    /**
     * The reference is kept as given, so every count, item and bind reads the caller's list
     * directly.
     */
    private List<HomePageArticle> articleList;

    private View.OnClickListener articleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the position set in setupViewContent, and the article is looked up in the
            // same list at tap time.
            int pos = (int)v.getTag();
            HomePageArticle article = articleList.get(pos);
            Intent intent = new Intent(context, ArticleDetailActivity.class);
            // The cast needs HomePageArticle to implement Parcelable, otherwise it throws
            // ClassCastException on the tap.
            intent.putExtra("article", (Parcelable) article);
            context.startActivity(intent);
        }
    };

    public DetailedArticleAdapter(Context context, List<HomePageArticle> articles) {
        this.context = context;
        this.articleList = articles;
    }

    @Override
    public int getCount() {
        return articleList.size();
    }

    @Override
    public Object getItem(int position) {
        return articleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list changes.
        return position;
    }

    private void setupViewContent(final int pos, View itemView) {
        HomePageArticle article = articleList.get(pos);

        LinearLayout articleLayout = (LinearLayout)itemView.findViewById(R.id.article_layout);
        // Tag and listener are set again on every bind because a recycled row still carries the
        // position of the article it showed before.
        articleLayout.setTag(pos);
        articleLayout.setOnClickListener(articleClickListener);

        TextView articleTitle = (TextView)itemView.findViewById(R.id.item_article_title);
        articleTitle.setTypeface(MeiTianApplication.getInstance().getRobotoLightFont());
        articleTitle.setText(article.getArticle().getTitle());

        String imgUrl = null;
        ImageView articleImage = (ImageView)itemView.findViewById(R.id.item_article_image);
        // Takes the first image present in the order banner, discovery, focus, then the default
        // image; for example, an article with only a focus image and a default image gets the
        // focus URL.
        if(article.getImage(Image.UrlType.BANNER.getType()) != null){
            imgUrl = article.getImage(Image.UrlType.BANNER.getType()).getImageUrl();
        }else if(article.getImage(Image.UrlType.DISCOVERY.getType()) != null){
            imgUrl = article.getImage(Image.UrlType.DISCOVERY.getType()).getImageUrl();
        }else if(article.getImage(Image.UrlType.FOCUS.getType()) != null){
            imgUrl = article.getImage(Image.UrlType.FOCUS.getType()).getImageUrl();
        }else if(article.getImage() != null){
            imgUrl =  article.getImage().getImageUrl();
        }
        // With no usable URL the default cover is set directly; otherwise the same cover shows as
        // a placeholder while Glide loads.
        if(Utils.isNotEmpty(imgUrl)){
            Glide.with(context).load(imgUrl)
                    .placeholder(R.drawable.default_discovery_article_cover)
                    .into(articleImage);
        }else{
            articleImage.setImageResource(R.drawable.default_discovery_article_cover);
        }

        TextView categoryName = (TextView)itemView.findViewById(R.id.item_category_name);
        categoryName.setTypeface(MeiTianApplication.getInstance().getXinGothicFont());
        categoryName.setText(article.getCategory().getName());

        TextView authorName = (TextView)itemView.findViewById(R.id.item_author_name);
        authorName.setTypeface(MeiTianApplication.getInstance().getXinGothicFont());
        authorName.setText(article.getAuthor().getAuthorName());

        TextView readNumber = (TextView)itemView.findViewById(R.id.item_read_number);
        readNumber.setTypeface(MeiTianApplication.getInstance().getRobotoLightFont());
        readNumber.setText(String.valueOf(article.getArticle().getReadNum()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if(itemView == null){
            // Inflated with attachToRoot false so the list attaches the row itself while the
            // layout params still come from parent.
            itemView = LayoutInflater.from(context).inflate(R.layout.normal_item_discovery, parent, false);
        }
        setupViewContent(position, itemView);
        return itemView;
    }
}
