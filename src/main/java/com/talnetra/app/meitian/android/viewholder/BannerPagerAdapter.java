/*
 * Supplies one full-width image page per item in the owning banner holder's list. Each page is
 * built fresh in instantiateItem, added to the container and returned as its own key. That makes
 * isViewFromObject an identity check and lets destroyItem just remove the view. Pages take their
 * size from the holder's aspectRatio, which renderBanners sets before it creates this adapter.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.CommonUtils;

final class BannerPagerAdapter extends PagerAdapter {
    final BannerViewHolder owner;

    BannerPagerAdapter(BannerViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView pagerItem = this.createBannerView(position);
        container.addView(pagerItem);
        return pagerItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private SimpleDraweeView createBannerView(int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(owner.itemView.getContext());
        Drawable placeHolder = owner.itemView.getResources().getDrawable(R.drawable.bg_image_169);
        // Every page gets a 300 ms fade-in and a center-cropped placeholder drawable that shows
        // until its image loads.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(owner.itemView.getResources())
                .setFadeDuration(300).setPlaceholderImage(placeHolder,
                        ScalingUtils.ScaleType.CENTER_CROP).build();
        imageView.setHierarchy(hierarchy);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = CommonUtils.getScreenWidth();
        // Height follows the holder's width-to-height ratio, so a 1080-pixel screen at the default
        // 1.78 gives a page 606 pixels tall.
        layoutParams.height = (int) (layoutParams.width / owner.aspectRatio);
        imageView.setLayoutParams(layoutParams);
        imageView.setAspectRatio(owner.aspectRatio);

        Entity entity = owner.items.get(position);
        // The thumbnail is requested at the page's pixel size. The click listener keeps this
        // page's entity, so a tap opens that page's link.
        imageView.setImageURI(entity.getThumbnailImage(layoutParams.width, layoutParams.height));
        imageView.setOnClickListener(new BannerItemClickListener(this, entity));
        return imageView;
    }
}
