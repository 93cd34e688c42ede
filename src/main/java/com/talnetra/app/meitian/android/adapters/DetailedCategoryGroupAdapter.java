/*
 * Renders every category group held by the CategoryModel singleton as one list row: a header bar
 * in the group's color with its icon, Chinese and English names, and under it a grid of that
 * group's categories. The outer adapter reads the model on each call instead of keeping a list of
 * its own, and each bind gives the row's grid a fresh inner CategoryAdapter over that group's
 * category list. Cells in the grid share the outer click listener, which reads the Category from
 * the tapped cell's tag and opens the category detail screen for it.
 */
package com.talnetra.app.meitian.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.activities.CategoryDetailActivity;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.CategoryModel;
import com.talnetra.app.meitian.android.models.datamodels.Category;
import com.talnetra.app.meitian.android.utils.Utils;
import com.talnetra.app.meitian.android.views.FullExtendedGridView;
import com.talnetra.app.meitian.android.views.ViewUtils;

import java.util.List;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public class DetailedCategoryGroupAdapter extends BaseAdapter {
    private Context context;

    private View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in CategoryAdapter.getView is the Category object itself, not a
            // position, so a tap does not depend on the list order at click time.
            Category category = (Category)v.getTag();
            Intent intent = new Intent(context, CategoryDetailActivity.class);
            intent.putExtra("category", (Parcelable) category);
            context.startActivity(intent);
        }
    };

    public DetailedCategoryGroupAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Count and items come straight from the singleton, so they follow whatever list it holds
        // when the list view asks.
        return CategoryModel.getInstance().getAllCategory().size();
    }

    @Override
    public Object getItem(int pos) {
        return CategoryModel.getInstance().getAllCategory().get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if(itemView == null){
            itemView = LayoutInflater.from(context).inflate(R.layout.list_item_category_info, parent,
                    false);
        }

        // Same index into the same singleton list as getCount, so pos stays in range as long as
        // that list is unchanged between the two calls.
        CategoryModel.DetailedCategoryGroup categoryGroup = CategoryModel
                .getInstance().getAllCategory().get(pos);
        LinearLayout topBar = (LinearLayout)itemView.findViewById(R.id.category_group_layout);
        ImageView topBarIconView = (ImageView)itemView.findViewById(R.id.category_group_icon);
        TextView topBarCNNameView = (TextView)itemView.findViewById(R.id.category_group_cn_name);
        TextView topBarENNameView = (TextView)itemView.findViewById(R.id.category_group_en_name);

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse; a missing
        // or empty color falls back to green instead.
        if(Utils.isNotEmptyAndNull(categoryGroup.categoryGroup.getColor())){
            topBar.setBackgroundColor(Color.parseColor(categoryGroup.categoryGroup.getColor()));
        }else{
            topBar.setBackgroundColor(context.getResources().getColor(R.color.green));
        }
        // If the load fails Glide shows the fashion icon, and with no URL the same icon is set
        // directly, so the header always has an icon.
        if(Utils.isNotEmptyAndNull(categoryGroup.categoryGroup.getIconUrl())){
            Glide.with(context).load(categoryGroup.categoryGroup.getIconUrl())
                    .error(R.drawable.icon_fashion)
                    .into(topBarIconView);
        }else{
            topBarIconView.setImageResource(R.drawable.icon_fashion);
        }
        topBarCNNameView.setTypeface(MeiTianApplication.getInstance().getXinGothicFont());
        topBarCNNameView.setText(categoryGroup.categoryGroup.getName());
        topBarENNameView.setTypeface(MeiTianApplication.getInstance().getRobotoLightFont());
        topBarENNameView.setText(categoryGroup.categoryGroup.getEnglishName());

        FullExtendedGridView gridView = (FullExtendedGridView) itemView.findViewById(R.id.category_list_layout);
        // A new inner adapter on every bind, so a recycled row's grid is rebuilt for the group now
        // at this position rather than the one it showed before.
        CategoryAdapter adapter = new CategoryAdapter(context, categoryGroup.categoryList);
        gridView.setAdapter(adapter);
        Log.d("All Category", "group: " + categoryGroup.categoryGroup.getName() + ", size: " + adapter.getCount());

        return itemView;
    }

    /**
     * Not static, so its cells can use the outer categoryClickListener; its own context field
     * shadows the outer one and is given the same value.
     */
    class CategoryAdapter extends BaseAdapter {
        private List<Category> categories;
        private Context context;

        public CategoryAdapter(Context context, List<Category> categories) {
            this.context = context;
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View categoryView = convertView;
            // Tests convertView rather than categoryView; they are equal at this point, so a cell
            // is inflated only when none is recycled.
            if(convertView == null){
                categoryView = LayoutInflater.from(context).inflate(R.layout.sub_category_info,
                        parent, false);
            }

            Category category = categories.get(pos);
            ImageView categoryIcon = (ImageView)categoryView.findViewById(R.id.category_icon);
            if(Utils.isNotEmptyAndNull(category.getIconUrl())){
                String imgUrl = category.getIconUrl();
                Glide.with(context)
                        .load(imgUrl)
                        .error(R.drawable.icon_food)
                        .into(categoryIcon);
                // The circle background uses the category's group color at 32dp. A null or empty
                // color falls back to green, as in the outer row.
                String groupColor = category.getCategoryGroup().getColor();
                int circleColor = Utils.isNotEmptyAndNull(groupColor) ? Color.parseColor(groupColor)
                        : context.getResources().getColor(R.color.green);
                categoryIcon.setBackgroundDrawable(ViewUtils.circleDrawable(circleColor,
                        CommonUtils.dpToPx(32)));
            }else{
                // Cancels any Glide load started when this recycled cell showed another category,
                // so a late result cannot replace the fallback icon, and removes that category's
                // circle background.
                Glide.clear(categoryIcon);
                categoryIcon.setBackgroundDrawable(null);
                categoryIcon.setImageResource(R.drawable.icon_food);
            }

            TextView categoryName = (TextView)categoryView.findViewById(R.id.category_cn_name);
            categoryName.setTypeface(MeiTianApplication.getInstance().getRobotoLightFont());
            categoryName.setText(category.getName());
            // The Category itself goes in the tag, and categoryClickListener reads it back to
            // build the intent.
            categoryView.setTag(category);
            categoryView.setOnClickListener(categoryClickListener);
            return categoryView;
        }
    }
}
