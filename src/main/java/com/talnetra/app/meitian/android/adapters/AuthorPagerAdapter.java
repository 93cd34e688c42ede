/*
 * Supplies author banner pages, one for each HomePageAuthor in the AuthorModel list selected by
 * the request type, and reads that list on every call. instantiateItem inflates a new page each
 * time, and initFocusAuthorView fills it with the article title, author name, banner, circular
 * avatar and up to three category badges, with duplicate group names removed. Because
 * getItemPosition returns POSITION_NONE, a data change notification rebuilds every page from the
 * current list.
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

import com.bumptech.glide.Glide;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.AuthorModel;
import com.talnetra.app.meitian.android.models.datamodels.Category;
import com.talnetra.app.meitian.android.models.datamodels.HomePageAuthor;
import com.talnetra.app.meitian.android.utils.Utils;

import java.util.HashSet;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class AuthorPagerAdapter extends PagerAdapter {

    // 设置关注页展示模式
    private AuthorModel.AuthorRequestType type;
    private Context context;

    public AuthorPagerAdapter(Context context, AuthorModel.AuthorRequestType type) {
        this.context = context;

        this.type = type;
    }

    public List<HomePageAuthor> getAuthors() {
        // The list for type. getCount uses it, and instantiateItem indexes the model
        // for type, so the positions line up.
        return AuthorModel.getAuthorModel(type).getAuthors();
    }

    @Override
    public int getCount() {
        return getAuthors().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * A null author or article leaves the related text as inflated. The category list is looped
     * over with no null check, so getCategoryList must return a list.
     */
    private View initFocusAuthorView(ViewGroup container, HomePageAuthor homePageAuthor) {
        View view = LayoutInflater.from(context).inflate(R.layout.focus_author_view_pager, container, false);
        // 设置标题和作者
        TextView mArticleTitleTextView = (TextView) view.findViewById(R.id.article_title);
        ImageView mArticleCoverImageView = (ImageView) view.findViewById(R.id.article_cover);
        mArticleTitleTextView.setTypeface(MeiTianApplication.getInstance().getXinGothicFont());
        TextView mAuthorNameTextView = (TextView) view.findViewById(R.id.author_name);
        mAuthorNameTextView.setTypeface(MeiTianApplication.getInstance().getRobotoLightFont());

        if(homePageAuthor.getArticle() != null) {
            mArticleTitleTextView.setText(homePageAuthor.getArticle().getTitle());
        }

        if(homePageAuthor.getAuthor() != null) {
            mAuthorNameTextView.setText(homePageAuthor.getAuthor().getAuthorName());
        }

        ImageView mAuthorAvatarImageView = (ImageView) view.findViewById(R.id.author_avatar);

        LinearLayout mCategoryListView = (LinearLayout) view.findViewById(R.id.category_list);

        String imgUrl = null;
        // The banner URL is used only when the author exists and has a non-empty image URL;
        // otherwise the default banner is set.
        if(homePageAuthor.getAuthor() != null && homePageAuthor.getAuthor().getImageUrl() != null && Utils.isNotEmpty(homePageAuthor.getAuthor().getImageUrl())) {
            imgUrl = homePageAuthor.getAuthor().getImageUrl();
        }

        // 显示Banner
        if (Utils.isNotEmptyAndNull(imgUrl)) {
            Glide.with(context)
                    .load(imgUrl)
                    .placeholder(R.drawable.default_banner_cover)
                    .into(mArticleCoverImageView);
        } else {
            mArticleCoverImageView.setImageResource(R.drawable.default_banner_cover);
        }

        // 显示作者头像
        imgUrl = homePageAuthor.getAuthor() != null ? homePageAuthor.getAuthor().getAvatarUrl() : null;

        // The avatar is loaded by Glide and cropped to a circle; with no URL, the default avatar
        // is set directly.
        if(Utils.isNotEmptyAndNull(imgUrl)) {
            Glide.with(context)
                    .load(imgUrl)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                    .into(mAuthorAvatarImageView);
        } else {
            mAuthorAvatarImageView.setImageResource(R.drawable.default_user_avatar);
        }

        // 最多支持取3个标签
        mCategoryListView.removeAllViews();

        // Counts the distinct group names accepted so far.
        int count = 0;

        HashSet<String> hashSet = new HashSet<>();

        for (Category category : homePageAuthor.getCategoryList()) {
            // 显示去重 每一个大类名字显示一次

            String bigCategoryName = category.getCategoryGroup() != null ? category.getCategoryGroup().getName() : null;

            // Duplicate group names are skipped. A category with no group adds null to the set, so
            // every later category without a group is skipped as well.
            if (hashSet.contains(bigCategoryName)) {
                continue;
            }

            hashSet.add(bigCategoryName);

            count++;

            // The count is raised before this test, so the fourth distinct name stops the loop and
            // at most three badges are added. For example, groups A, A, B, C, D give badges A, B
            // and C.
            if (count > 3) {
                break;
            }

            View categoryView = View.inflate(context, R.layout.category_sub_view, null);
            ImageView icon = (ImageView) categoryView.findViewById(R.id.category_icon);

            TextView name = (TextView) categoryView.findViewById(R.id.category_name);
            name.setText(bigCategoryName);

            // 如果有指定颜色，则按照设置的颜色显示，否则用默认的颜色显示
            if (category.getCategoryGroup() != null && Utils.isNotEmpty(category.getCategoryGroup().getColor())) {
                GradientDrawable iconDrawable = (GradientDrawable) icon.getBackground().mutate();
                iconDrawable.setColor(Color.parseColor(category.getCategoryGroup().getColor()));
                name.setTextColor(Color.parseColor(category.getCategoryGroup().getColor()));
            }


            mCategoryListView.addView(categoryView);
        }

        return view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Same list as getAuthors, indexed directly by the pager position.
        HomePageAuthor homePageAuthor = AuthorModel.getAuthorModel(type).getAuthors().get(position);
        // 添加到PAGE里面
        View view = initFocusAuthorView(container, homePageAuthor);
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 移除
        container.removeView((View) object);
    }
}
