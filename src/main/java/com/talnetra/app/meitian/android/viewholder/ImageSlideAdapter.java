/*
 * Pages an album's images in a ViewPager and, once recommendations are filled, adds one final page
 * listing them. Image pages are inflated on demand and bound with ImageSlideViewHolder. A tap on
 * any image toggles the shared expanded flag, hides or shows the caption and position text on
 * every page currently attached to the pager, then notifies the ImageClickListener. Pages created
 * later read expanded so they match. The recommendation page is backed by the recommendations
 * list, which fillRecommendations replaces; the caller must then call notifyDataSetChanged.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.ReadRecordCache;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.MtNetImage;
import com.talnetra.app.meitian.android.viewholders.RecommendHolder;

import java.util.ArrayList;
import java.util.List;

public final class ImageSlideAdapter extends PagerAdapter {

    private final List<Entity> recommendations;
    private final List<MtNetImage> images;
    final Context context;
    final ImageClickListener listener;
    /**
     * Shared by all pages: true means captions are hidden. It starts false and is flipped only by
     * image taps.
     */
    boolean expanded;

    public ImageSlideAdapter(Context context, List<MtNetImage> images, ImageClickListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
        recommendations = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // The extra page exists only when fillRecommendations kept at least one entity; e.g. 5
        // images and 2 recommendations give 6 pages, the last at index 5.
        if (recommendations.isEmpty()) {
            return images.size();
        } else {
            return images.size() + 1;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object returned by instantiateItem is its own root view.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup group, final int position) {
        View view;
        // Indexes below images.size() are image pages; the one index equal to images.size() is the
        // recommendation page.
        if (position < images.size()) {
            view = LayoutInflater.from(context).inflate(R.layout.slide_image_item, group, false);
            final ImageSlideViewHolder viewHolder = new ImageSlideViewHolder(view);
            final MtNetImage image = images.get(position);
            final int size = images.size();
            viewHolder.bind(image, position, size);
            group.addView(view);
            // A page created while expanded starts with its captions hidden, matching pages
            // toggled earlier.
            if (expanded) {
                viewHolder.descriptionView.setVisibility(View.GONE);
                viewHolder.posInfoView.setVisibility(View.GONE);
            } else {
                viewHolder.descriptionView.setVisibility(View.VISIBLE);
                viewHolder.posInfoView.setVisibility(View.VISIBLE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    if (!expanded) {
                        expanded = true;
                        // Walks every child attached to the pager, not just this page, so
                        // neighbouring pages the pager keeps attached stay in step; the null
                        // checks skip the recommendation page, which has neither view.
                        int childCount = group.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            final View child = group.getChildAt(i);
                            final View description = child.findViewById(R.id.txv_description);
                            if (description != null) {
                                description.setVisibility(View.GONE);
                            }
                            final View posInfo = child.findViewById(R.id.txv_pos_info);
                            if (posInfo != null) {
                                posInfo.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        expanded = false;
                        int childCount = group.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            final View child = group.getChildAt(i);
                            final View description = child.findViewById(R.id.txv_description);
                            if (description != null) {
                                description.setVisibility(View.VISIBLE);
                            }
                            final View posInfo = child.findViewById(R.id.txv_pos_info);
                            if (posInfo != null) {
                                posInfo.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Called after the toggle, with the image, its zero-based position and the
                    // image count, which leaves out the recommendation page.
                    if (listener != null) {
                        listener.onImageClicked(image, position, size);
                    }
                }
            });

        } else {
            view = LayoutInflater.from(context).inflate(R.layout.album_recomment_item, group,
                    false);
            new RecommendHolder(view, recommendations);
            group.addView(view);
        }
        return view;
    }

    /**
     * Returns null for any index outside the images, including the recommendation page.
     */
    public MtNetImage getImage(int position) {
        return position >= 0 && position < images.size() ? images.get(position) : null;
    }

    /**
     * Keeps at most four entities, in input order, skipping those ReadRecordCache marks as read;
     * e.g. with the first two of six read, the third to sixth are kept. A result with nothing kept
     * removes the recommendation page once notifyDataSetChanged runs.
     */
    public void fillRecommendations(List<Entity> recommends) {
        recommendations.clear();
        for (int i = 0; i < recommends.size() && recommendations.size() < 4; i++) {
            Entity entity = recommends.get(i);
            if (!ReadRecordCache.getInstance().isRead(entity)) {
                recommendations.add(entity);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup group, int position, Object object) {
        // Removes the root view that instantiateItem added for this position.
        group.removeView((View) object);
    }
}
