/*
 * Supplies the pages of an article pager in one of two modes, chosen by the type string. It looks
 * up the article list from ArticleModel on every call instead of caching it. In "isHomepage" mode,
 * a fixed first page and a fixed last page surround the articles, so article positions are shifted
 * by HOMEPAGE_FIXED_OFFSET and each page stores day and month-year strings as tags on its cover
 * view. In "isFocus" mode there is one banner page per article, at the same index. Because
 * getItemPosition returns POSITION_NONE, every page is rebuilt when the data set changes.
 */
package com.talnetra.app.meitian.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.ArticleModel;
import com.talnetra.app.meitian.android.models.datamodels.Category;
import com.talnetra.app.meitian.android.models.datamodels.HomePageArticle;
import com.talnetra.app.meitian.android.utils.Utils;

import java.util.List;
import java.util.Random;

public class ArticlePagerAdapter extends PagerAdapter {

    private Context context = null;
    private String type = null;

    public ArticlePagerAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Looks up the model for the current type on each call, so callers see the model's latest
     * list.
     */
    public List<HomePageArticle> getArticles() {
        return ArticleModel.getArticleModel(type).getArticles();
    }

    @Override
    public int getCount() {

        // Worked example: with 5 articles, homepage mode reports 7 pages, where position 0 is the
        // first page, 1 to 5 are the articles and 6 is the last page.
        int size = ArticleModel.getArticleModel(type).getArticles().size();

        // 如果是首页 需要加上2个 第一页和最后一页
        if (type.equals("isHomepage")) {
            size = size + 2;
        }

        return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Number of fixed pages before the first article in homepage mode, so the article index is
     * position minus 1.
     */
    public static final int HOMEPAGE_FIXED_OFFSET = 1;

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes the pager destroy and recreate all pages
        // after notifyDataSetChanged, so stale views are replaced by ones built from the current
        // list.
        return POSITION_NONE;
    }

    /**
     * Fills an inflated homepage article page with fonts, title, author name, a single category
     * badge, date tags and the cover. The article, author, category and featured article are all
     * dereferenced without null checks.
     */
    public void _initHomePageView(View view, HomePageArticle homePageArticle) {
        // 设置标题和作者
        TextView mArticleTitleTextView = (TextView) view.findViewById(R.id.article_title);
        ImageView mArticleCoverImageView = (ImageView) view.findViewById(R.id.article_cover);
        TextView mArticleAuthorNameTextView = (TextView) view.findViewById(R.id.article_author_name);
        LinearLayout mCategoryListView = (LinearLayout) view.findViewById(R.id.category_list);

        mArticleTitleTextView.setTypeface(MeiTianApplication.getInstance().getXinGothicFont());
        mArticleAuthorNameTextView.setTypeface(MeiTianApplication.getInstance().getRobotoLightFont());

        mArticleTitleTextView.setText(homePageArticle.getArticle().getTitle());
        mArticleAuthorNameTextView.setText(String.valueOf(homePageArticle.getAuthor().getAuthorName()));

        // 显示标签
        int[] colors = new int[]{R.color.red, R.color.green, R.color.blue};
        // Cleared first so the container holds exactly the one badge added below.
        mCategoryListView.removeAllViews();
        Category category = homePageArticle.getCategory();

        View categoryView = View.inflate(context, R.layout.category_sub_view, null);
        ImageView icon = (ImageView) categoryView.findViewById(R.id.category_icon);

        TextView name = (TextView) categoryView.findViewById(R.id.category_name);
        name.setText(category.getCategoryGroup() != null ? category.getCategoryGroup().getName() : "");

        // 设置随机颜色
        // 随机取色
        int color = colors[new Random().nextInt(colors.length)];

        // 如果有指定颜色，则按照设置的颜色显示，否则用默认的颜色显示
        if (category.getCategoryGroup() != null && Utils.isNotEmpty(category.getCategoryGroup().getColor())) {
            // mutate() gives this icon its own drawable state, so changing its colour does not
            // recolour other views that share the same background. Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            GradientDrawable iconDrawable = (GradientDrawable) icon.getBackground().mutate();
            iconDrawable.setColor(Color.parseColor(category.getCategoryGroup().getColor()));
            name.setTextColor(Color.parseColor(category.getCategoryGroup().getColor()));
        } else {
            // 规定这个icon的颜色
            GradientDrawable iconDrawable = (GradientDrawable) icon.getBackground().mutate();
            iconDrawable.setColor(context.getResources().getColor(color));
            name.setTextColor(context.getResources().getColor(color));
        }

        mCategoryListView.addView(categoryView);

        // The publish day and month-year are stored on the cover under the same two tag ids that
        // the fixed first and last pages use, so any page's cover carries a pair of date strings.
        mArticleCoverImageView.setTag(R.id.article_publish_time1, homePageArticle.getFeaturedArticle().getPublishTimeDayStr());
        mArticleCoverImageView.setTag(R.id.article_publish_time2, homePageArticle.getFeaturedArticle().getPublishTimeMonthAndYearStr());


        // 首先这里显示默认的 然后再显示网络请求回来的图片
        String imgUrl = null;
        if (homePageArticle.getImage() != null) {
            imgUrl = homePageArticle.getImage().getImageUrl();
        }

        if (Utils.isNotEmptyAndNull(imgUrl)) {
            // Picasso shows the default cover until the network image arrives.
            Picasso.with(context).load(imgUrl).placeholder(R.drawable.default_article_cover).into(mArticleCoverImageView);
        } else {
            mArticleCoverImageView.setImageResource(R.drawable.default_article_cover);
        }
    }

    /**
     * Maps a pager position to one of three layouts. With 3 articles: position 0 is below 1 and
     * gives the first page, positions 1 to 3 are below 4 and show articles 0 to 2, and position 4
     * is at least 4 and gives the last page.
     */
    private View initHomePageView(ViewGroup container, int position) {
        int size = ArticleModel.getArticleModel(type).getArticles().size();

        View view = null;

        if (position < HOMEPAGE_FIXED_OFFSET) {
            view = LayoutInflater.from(context).inflate(R.layout.homepage_article_view_pager_first_page, container, false);
            view.findViewById(R.id.article_cover).setTag(R.id.article_publish_time1, context.getResources().getString(R.string.first_page_day_str));
            view.findViewById(R.id.article_cover).setTag(R.id.article_publish_time2, context.getResources().getString(R.string.first_page_month_str));

        } else if (position < size + HOMEPAGE_FIXED_OFFSET) {
            view = LayoutInflater.from(context).inflate(R.layout.homepage_article_view_pager, container, false);
            HomePageArticle homePageArticle = ArticleModel.getArticleModel(type).getArticles().get(position - HOMEPAGE_FIXED_OFFSET);
            _initHomePageView(view, homePageArticle);
        } else if (position >= size + HOMEPAGE_FIXED_OFFSET) {
            view = LayoutInflater.from(context).inflate(R.layout.homepage_article_view_pager_last_page, container, false);
            view.findViewById(R.id.article_cover).setTag(R.id.article_publish_time1, context.getResources().getString(R.string.last_page_day_str));
            view.findViewById(R.id.article_cover).setTag(R.id.article_publish_time2, context.getResources().getString(R.string.last_page_month_str));
        }

        return view;
    }

    /**
     * Focus-mode version: sets only the title and the banner, and leaves the inflated title text
     * in place when the article is missing.
     */
    public void _initFocusView(View view, HomePageArticle homePageArticle) {
        // 设置标题和作者
        TextView mArticleTitleTextView = (TextView) view.findViewById(R.id.article_title);
        ImageView mArticleCoverImageView = (ImageView) view.findViewById(R.id.article_cover);
        mArticleTitleTextView.setTypeface(MeiTianApplication.getInstance().getXinGothicFont());

        if(homePageArticle.getArticle() != null) {
            mArticleTitleTextView.setText(homePageArticle.getArticle().getTitle());

        }


        String imgUrl = null;
        if (homePageArticle.getImage() != null) {
            imgUrl = homePageArticle.getImage().getImageUrl();
        }

        if (Utils.isNotEmptyAndNull(imgUrl)) {
            Picasso.with(context).load(imgUrl).placeholder(R.drawable.default_banner_cover).into(mArticleCoverImageView);
        } else {
            mArticleCoverImageView.setImageResource(R.drawable.default_banner_cover);
        }
    }

    private View initFocusView(ViewGroup container, int position) {
        View view = null;
        view = LayoutInflater.from(context).inflate(R.layout.focus_article_view_pager, container, false);
        // Focus mode has no offset, so the position is the article index.
        HomePageArticle homePageArticle = ArticleModel.getArticleModel(type).getArticles().get(position);
        _initFocusView(view, homePageArticle);

        return view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 添加到PAGE里面
        View view = null;
        if (type.equals("isHomepage")) {
            view = initHomePageView(container, position);
        } else if (type.equals("isFocus")) {
            view = initFocusView(container, position);
        }

        // Tags each page view with its pager position.
        view.setTag(position);

        // The view itself is returned as the page key, and isViewFromObject matches it by
        // identity.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 移除
        container.removeView((View) object);
    }
}
