/*
 * Lays out the discovery authors for one request type two to a row, reading them from the
 * AuthorModel instance for that type on every call. Row pos shows the authors at indices 2*pos and
 * 2*pos+1, and initView fills each half with a circular avatar, the name, an article title and up
 * to three category group badges. Each half carries its author index as a tag, and a shared
 * listener uses it to open the author detail screen.
 */
package com.talnetra.app.meitian.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.talnetra.app.meitian.android.activities.AuthorDetailActivity;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.AuthorModel;
import com.talnetra.app.meitian.android.models.datamodels.Category;
import com.talnetra.app.meitian.android.models.datamodels.HomePageAuthor;
import com.talnetra.app.meitian.android.utils.Utils;

import java.util.HashSet;
import java.util.Random;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class DiscoveryAuthorAdapter extends BaseAdapter {
    private AuthorModel.AuthorRequestType type;

    private Context context;

    private View.OnClickListener authorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, AuthorDetailActivity.class);
            int idx = (int)v.getTag();
            // The extra is the inner author object, not the HomePageAuthor that wraps it.
            intent.putExtra("author",
                    (Parcelable) AuthorModel.getAuthorModel(type).getAuthors().get(idx).getAuthor());
            context.startActivity(intent);
        }
    };

    public DiscoveryAuthorAdapter(Context context, AuthorModel.AuthorRequestType type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        // Rounds up so an odd author still gets a row: 5 authors give (5+1)/2 = 3 rows, 4 give 2,
        // none give 0.
        return (AuthorModel.getAuthorModel(type).getAuthors().size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns the first author of the row, and getItemId returns that author's index.
        return AuthorModel.getAuthorModel(type).getAuthors().get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        return position * 2;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_author, parent, false);
        }

        int idx = pos * 2;
        View firstAuthorView = view.findViewById(R.id.author1);
        // For any pos below getCount, 2*pos is within the list, so the first half is always
        // filled.
        if(idx < AuthorModel.getAuthorModel(type).getAuthors().size()){
            initView(firstAuthorView, AuthorModel.getAuthorModel(type).getAuthors().get(idx));
            firstAuthorView.setTag(idx);
            firstAuthorView.setOnClickListener(authorClickListener);
        }

        idx++;
        View secondAuthorView = view.findViewById(R.id.author2);
        // With 5 authors, row 2 has idx 4 and then 5; 5 is out of range, so the second half goes
        // INVISIBLE and keeps its space. It is made VISIBLE again on a later bind that has two
        // authors.
        if(idx < AuthorModel.getAuthorModel(type).getAuthors().size()){
            secondAuthorView.setVisibility(View.VISIBLE);
            initView(secondAuthorView, AuthorModel.getAuthorModel(type).getAuthors().get(idx));
            secondAuthorView.setTag(idx);
            secondAuthorView.setOnClickListener(authorClickListener);
        }else{
            secondAuthorView.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private void initView(View view, HomePageAuthor author){
        ImageView avatar = (ImageView) view.findViewById(R.id.author_avatar);
        TextView authorName = (TextView) view.findViewById(R.id.author_name);
        TextView articleTitle = (TextView) view.findViewById(R.id.article_title);
        LinearLayout categoryListLayout = (LinearLayout) view.findViewById(R.id.category_list);

        // Colors for badges whose group has no color; one is picked at random per badge on each
        // bind, so it can change when a row is bound again.
        int[] colorArray = {R.color.red,
                R.color.green,
                R.color.blue};
        String imgUrl = author.getAuthor().getAvatarUrl();
        if (Utils.isNotEmptyAndNull(imgUrl)) {
            Glide.with(context).load(imgUrl)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                    .placeholder(R.drawable.default_user_avatar)
                    .into(avatar);
        } else {
            avatar.setImageResource(R.drawable.default_user_avatar);
        }

        authorName.setTypeface(MeiTianApplication.getInstance().getXinGothicFont());
        authorName.setText(author.getAuthor().getAuthorName());

        articleTitle.setTypeface(MeiTianApplication.getInstance().getRobotoLightFont());
        if (author.getArticle() != null) {
            articleTitle.setText(author.getArticle().getTitle());
        }

        // Badges are rebuilt from scratch on each bind, since a recycled row still holds the
        // previous author's.
        categoryListLayout.removeAllViews();
        int categoryCount = 0;
        HashSet<String> categorySet = new HashSet<>();
        // Deduplicates by group name, so several categories in one group give one badge, and
        // categories without a group share one null key. The counter rises before the limit check,
        // so the loop stops at the fourth distinct name and at most three badges are added; groups
        // A, A, B, C, D give badges A, B and C.
        for (Category category : author.getCategoryList()) {
            String categoryName = category.getCategoryGroup() != null ? category.getCategoryGroup().getName() : null;
            if (categorySet.contains(categoryName)) {
                continue;
            }
            categorySet.add(categoryName);
            categoryCount++;
            if (categoryCount > 3) {
                break;
            }

            View categoryView = View.inflate(context, R.layout.category_sub_view, null);
            ImageView categoryIcon = (ImageView) categoryView.findViewById(R.id.category_icon);
            TextView categoryNameTextView = (TextView) categoryView.findViewById(R.id.category_name);

            categoryNameTextView.setText(categoryName);
            int idx = (new Random()).nextInt(colorArray.length);
            int color = colorArray[idx];
            if (null != category.getCategoryGroup() && Utils.isNotEmpty(category.getCategoryGroup().getColor())) {
                // mutate gives this badge its own drawable state, so setting its color does not
                // tint other views sharing the background resource; the cast needs that background
                // to be a GradientDrawable.
                GradientDrawable backGroundDrawable = (GradientDrawable) categoryIcon.getBackground().mutate();
                backGroundDrawable.setColor(Color.parseColor(category.getCategoryGroup().getColor()));
                categoryNameTextView.setTextColor(Color.parseColor(category.getCategoryGroup().getColor()));
            } else {
                GradientDrawable backGroundDrawable = (GradientDrawable) categoryIcon.getBackground().mutate();
                backGroundDrawable.setColor(context.getResources().getColor(color));
                categoryNameTextView.setTextColor(context.getResources().getColor(color));
            }
            categoryListLayout.addView(categoryView);
        }
    }
}
