/*
 * Supplies the discovery article list for one article type, reading its articles from the
 * ArticleModel instance for that type on every call. Each item is either a banner row, chosen when
 * the article has a non-empty banner image URL, or a normal row. getView asks getItemViewType,
 * inflates or reuses the matching layout, and both paths share setupViewContent, which varies the
 * image, placeholder and category display by view type. A shared listener opens the article detail
 * screen for the position stored in the tapped row's tag.
 */
package com.talnetra.app.meitian.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.talnetra.app.meitian.android.models.ArticleModel;
import com.talnetra.app.meitian.android.models.datamodels.CategoryGroup;
import com.talnetra.app.meitian.android.models.datamodels.HomePageArticle;
import com.talnetra.app.meitian.android.models.datamodels.Image;
import com.talnetra.app.meitian.android.utils.Utils;
import com.talnetra.app.meitian.android.views.ViewUtils;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public class DiscoveryArticleAdapter extends BaseAdapter {
    private Context context;
    /**
     * Key passed to ArticleModel.getArticleModel; every read of the article list goes through it.
     */
    private String type;

    /**
     * The int values are what getItemViewType returns, so they must stay between 0 and
     * getViewTypeCount() minus one.
     */
    public enum ViewType {
        normal(0),
        banner(1);

        int type;

        ViewType(int type) {
            this.type = type;
        }

        public int getType(){
            return type;
        }
    }

    private View.OnClickListener articleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int)v.getTag();
            // Looked up in the model at tap time, so the position tag is read against the list as
            // it is then.
            HomePageArticle article = ArticleModel.getArticleModel(type).getArticles().get(pos);
            Intent intent = new Intent(context, ArticleDetailActivity.class);
            intent.putExtra("article", (Parcelable) article);
            context.startActivity(intent);
        }
    };

    public DiscoveryArticleAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        return ArticleModel.getArticleModel(type).getArticles().size();
    }

    @Override
    public Object getItem(int pos) {
        return ArticleModel.getArticleModel(type).getArticles().get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    private void setupViewContent(ViewType viewType, final int pos, View itemView) {
        HomePageArticle article = ArticleModel.getArticleModel(type).getArticles().get(pos);

        LinearLayout articleLayout = (LinearLayout)itemView.findViewById(R.id.article_layout);
        articleLayout.setTag(pos);
        articleLayout.setOnClickListener(articleClickListener);
        // The first row gets 10dp top padding and all others 16dp; both cases set padding so a
        // recycled row that was at another position is corrected.
        if(pos == 0){
            articleLayout.setPadding(CommonUtils.dpToPx(10),
                    CommonUtils.dpToPx(10), CommonUtils.dpToPx(10), 0);
        }else{
            articleLayout.setPadding(CommonUtils.dpToPx(10),
                    CommonUtils.dpToPx(16), CommonUtils.dpToPx(10), 0);
        }

        TextView articleTitle = (TextView)itemView.findViewById(R.id.item_article_title);
        articleTitle.setTypeface(MeiTianApplication.getInstance().getRobotoLightFont());
        articleTitle.setText(article.getArticle().getTitle());

        String imgUrl = null;
        int placeHolderImgId = R.drawable.default_discovery_article_cover;
        ImageView articleImage = (ImageView)itemView.findViewById(R.id.item_article_image);
        // The discovery image is the default for both row types, and a banner row replaces it with
        // the banner image and banner placeholder. Because getItemViewType picks banner only for a
        // non-empty banner URL, a banner row ends up with the banner URL.
        if(article.getImage(Image.UrlType.DISCOVERY.getType()) != null){
            imgUrl = article.getImage(Image.UrlType.DISCOVERY.getType()).getImageUrl();
        }

        if(viewType == ViewType.banner){
            if(article.getImage(Image.UrlType.BANNER.getType()) != null){
                imgUrl = article.getImage(Image.UrlType.BANNER.getType()).getImageUrl();
                placeHolderImgId = R.drawable.default_banner_cover;
            }
        }
        // With no usable URL the chosen placeholder is set directly; otherwise it shows while
        // Glide loads.
        if(Utils.isNotEmpty(imgUrl)){
            Glide.with(context).load(imgUrl).placeholder(placeHolderImgId).into(articleImage);
        }else{
            articleImage.setImageResource(placeHolderImgId);
        }

        if(viewType == ViewType.normal){
            TextView categoryName = (TextView)itemView.findViewById(R.id.item_category_name);
            categoryName.setTypeface(MeiTianApplication.getInstance().getXinGothicFont());
            // Normal rows show the category group's name, or an empty string when the category has
            // no group.
            categoryName.setText(article.getCategory().getCategoryGroup() != null ? article.getCategory().getCategoryGroup().getName() : "");
        }else if(viewType == ViewType.banner){
            ImageView categoryIcon = (ImageView)itemView.findViewById(R.id.category_icon);
            CategoryGroup categoryGroup = article.getCategory().getCategoryGroup();
            // The icon shows on a circle in the group color at 24dp. The circle is drawn only
            // when the group has a color.
            if(categoryGroup != null && Utils.isNotEmptyAndNull(categoryGroup.getIconUrl())){
                String iconUrl = categoryGroup.getIconUrl();
                Glide.with(context).load(iconUrl).error(R.drawable.icon_food).into(categoryIcon);
                if(Utils.isNotEmptyAndNull(categoryGroup.getColor())){
                    categoryIcon.setBackgroundDrawable(ViewUtils.circleDrawable(Color.parseColor(
                            categoryGroup.getColor()), CommonUtils.dpToPx(24)));
                }else{
                    categoryIcon.setBackgroundDrawable(null);
                }
            }else{
                // Cancels any Glide load left from the article this recycled view showed before,
                // so it cannot overwrite the fallback icon, and drops the old circle.
                Glide.clear(categoryIcon);
                categoryIcon.setBackgroundDrawable(null);
                categoryIcon.setImageResource(R.drawable.icon_food);
            }
        }


        TextView authorName = (TextView)itemView.findViewById(R.id.item_author_name);
        authorName.setTypeface(MeiTianApplication.getInstance().getXinGothicFont());
        authorName.setText(article.getAuthor().getAuthorName());

        TextView readNumber = (TextView)itemView.findViewById(R.id.item_read_number);
        readNumber.setTypeface(MeiTianApplication.getInstance().getRobotoLightFont());
        readNumber.setText(String.valueOf(article.getArticle().getReadNum()));
    }

    private View renderNormalView(int pos, View convertView, ViewGroup parent){
        View itemView = convertView;
        if(itemView == null){
            itemView = LayoutInflater.from(context).inflate(R.layout.normal_item_discovery, parent, false);
        }
        setupViewContent(ViewType.normal, pos, itemView);
        return itemView;
    }

    private View renderBannerView(int pos, View convertView, ViewGroup parent){
        View itemView = convertView;
        if(itemView == null){
            itemView = LayoutInflater.from(context).inflate(R.layout.banner_item_discovery, parent, false);
        }
        setupViewContent(ViewType.banner, pos, itemView);
        return itemView;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, normal and banner; the list keeps recycled views per type, so convertView
        // handed to each render method already has the matching layout.
        return 2;
    }

    @Override
    public int getItemViewType(int pos) {
        HomePageArticle article = (HomePageArticle)getItem(pos);
        // For example, an article whose banner image exists but has an empty URL is typed normal,
        // so it gets the normal layout and the discovery image.
        if(article.getImage(Image.UrlType.BANNER.getType()) != null
                && Utils.isNotEmpty(article.getImage(Image.UrlType.BANNER.getType()).getImageUrl())){
            return ViewType.banner.getType();
        }
        return ViewType.normal.getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;
        int viewType = getItemViewType(position);
        // The type picks the layout to inflate as well as how setupViewContent fills it.
        if(viewType == ViewType.banner.getType()){
            itemView = renderBannerView(position, convertView, parent);
        }else{
            itemView = renderNormalView(position, convertView, parent);
        }
        return itemView;
    }
}
