/*
 * Supplies the pages of the banner carousel that a BannerViewHolder owns. It reads the holder's
 * entities list both for the page count and for each page's data. Each page is a SimpleDraweeView
 * built in code and sized to the screen width at a 3.26:1 ratio. Tapping a page opens the entity's
 * linked deep link. ViewPager creates pages on demand through instantiateItem and drops them
 * through destroyItem, and the page view itself serves as the key object.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.util.IntentHelper;

final class BannerPagerAdapter extends PagerAdapter {
    final BannerViewHolder holder;

    BannerPagerAdapter(BannerViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public int getCount() {
        // The count is read from the holder's list on each call, so it always matches that list's
        // current size.
        return holder.entities.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so an identity check is enough to match a
        // view to its key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView imageView = createItemView(position);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Gives each page a 300 ms fade-in and the bg_image_169 placeholder, centre-cropped, shown
     * until the image arrives.
     */
    private SimpleDraweeView createItemView(int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(holder.itemView.getContext());
        Drawable placeHolder = holder.itemView.getResources().getDrawable(R.drawable.bg_image_169);
        com.facebook.drawee.generic.GenericDraweeHierarchyBuilder builder = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(holder.itemView.getResources());
        imageView.setHierarchy(builder
                .setFadeDuration(300)
                .setPlaceholderImage(placeHolder, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP)
                .build());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = CommonUtils.getScreenWidth();
        // On a 1080 px wide screen the height is (int)(1080 / 3.26) = 331 px, the same height
        // BannerViewHolder gives the whole row.
        params.height = (int) (params.width / 3.26f);
        imageView.setLayoutParams(params);
        // The entity is held in a final local so that the click listener opens the link for this
        // page's position.
        final Entity entity = holder.entities.get(position);
        Uri imageUri = entity.getThumbnailImage(params.width, params.height);
        imageView.setImageURI(imageUri);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's context is cast to Activity, so the row must be inflated with an
                // Activity context. The value 0 is passed as given.
                IntentHelper.openDeepLink((Activity) holder.itemView.getContext(), entity.linkedImage.uri, 0);
            }
        });
        return imageView;
    }
}
