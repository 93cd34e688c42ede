/*
 * Adapter for a recommendation grid. The host page's entity list is shown as album items, and when
 * the host has an ad entity, one ad banner is appended after them. Position decides both view type
 * and binding, so getItemViewType, getItemCount and onBindViewHolder must all agree on the
 * boundary at entities.size(). A click on an album opens the entity screen, and a click on the ad
 * opens its click URL and reports the click.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.landingpage.EntityActivity;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.CommonUtils;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared page state: its container supplies the context, and its entity list and ad entity are
     * read on every call.
     */
    final RecommendPage host;

    public RecommendAdapter(RecommendPage host) {
        this.host = host;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(host.container.getContext());
        RecyclerView.ViewHolder holder = null;

        // Type 0 is an album item. Type 1 is the ad, built in code instead of from a layout.
        if (viewType == 0) {
            holder = new AlbumRecommendHolder(inflater.inflate(R.layout.album_recommend_item_in_grid, parent, false));
        } else if (viewType == 1) {
            // Trailing ad banner
            SimpleDraweeView image = new SimpleDraweeView(host.container.getContext());
            image.setHierarchy(new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(host.container.getResources())
                    .setFadeDuration(300)
                    .setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP)
                    .build());
            image.setAspectRatio(2.86f);

            // The banner spans the screen width minus 24dp with a 2.86:1 shape. For example, on a
            // 1080px screen at 3x density the width is 1080 - 72 = 1008 and the height is 1008 /
            // 2.86 = 352 after truncation.
            int width = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(24.0f);
            image.setLayoutParams(
                    new ViewGroup.LayoutParams(width, (int) (width / 2.86f)));
            // The image URL is read when the holder is created, so it is set once per holder
            // rather than on each bind.
            image.setImageURI(Uri.parse(host.adEntity.getContentValue("img_url")));

            holder = new RecyclerView.ViewHolder(image) {};
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions before the end of the entity list are album items; the single position after
        // them is the ad.
        if (position < host.entities.size()) {
            final AlbumRecommendHolder albumHolder = (AlbumRecommendHolder) holder;
            final Entity entity = host.entities.get(position);
            albumHolder.bind(entity);
            albumHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time, so it reflects the list as it is then
                    // rather than the position at bind time.
                    int index = host.entities.indexOf(entity);
                    EntityActivity.start((Activity) host.container.getContext(),
                            entity, "album_recommend", index);
                }
            });

        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (host.adEntity != null) {
                        try {
                            // Without a click URL, no browser intent is started but the click is
                            // still reported. Any exception, such as no app to handle the link, is
                            // printed instead of crashing the click.
                            if (!TextUtils.isEmpty(host.adEntity.getContentValue("click_url"))) {
                                Uri uri = Uri.parse(host.adEntity.getContentValue("click_url"));
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                host.container.getContext().startActivity(intent);
                            }
                            host.adEntity.onClickAd();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < host.entities.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // Without an ad entity there is no ad slot. With one, 6 entities give 7 items, and
        // position 6 is the ad.
        if (host.adEntity == null) {
            return host.entities.size();
        } else {
            return host.entities.size() + 1;
        }
    }
}
