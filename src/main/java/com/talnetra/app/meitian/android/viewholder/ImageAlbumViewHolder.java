/*
 * Shows a full image album as a swipeable ViewPager and records how far the reader got. bind
 * installs a new ImageSlideAdapter over the album's images and starts a related-entities request
 * whose result may append a recommendation page. It also swaps in a fresh page-change listener, so
 * only one is attached. Each selected page goes to the optional PageSelectListener and to a
 * ReadProportionTracker whose total is the image count, and trackEntity reports that proportion
 * for an entity.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.MtNetImage;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.api.request.RelatedEntitiesRequest;
import com.talnetra.app.meitian.android.stats.ReadProportionTracker;
import com.talnetra.app.meitian.android.util.CommonUtils;

import java.util.List;

/**
 * View holder for image album.
 */
public final class ImageAlbumViewHolder extends RecyclerView.ViewHolder {

    final ViewPager pager;
    private final ImageClickListener imageClickListener;
    PageSelectListener pageListener;
    /**
     * Created once per holder and not recreated in bind, which only calls setTotal on it.
     */
    ReadProportionTracker imageStatsTracker = new ReadProportionTracker();
    private ViewPager.OnPageChangeListener pageChangeListener;


    public ImageAlbumViewHolder(View itemView, ImageClickListener imageClickListener) {
        super(itemView);
        pager = (ViewPager) itemView.findViewById(R.id.pager_image);
        this.imageClickListener = imageClickListener;
    }

    /**
     * Returns without changes for a null entity or a missing or empty image list, leaving any
     * earlier adapter in place.
     */
    public void bind(Entity entity) {
        if (entity == null || entity.fullAlbum == null || entity.fullAlbum.imageList == null ||
                entity.fullAlbum.imageList.isEmpty()) {
            return;
        }
        // populate album description.
        MtNetImage firstImage = entity.fullAlbum.imageList.get(0);
        // The album summary is copied into the first image's description when that is empty, so it
        // appears on the first slide; this writes into the MtNetImage in the album's list.
        if (TextUtils.isEmpty(firstImage.description) && entity.fullAlbum.album != null) {
            firstImage.description = entity.fullAlbum.album.summary;
        }
        // slide page.
        ImageSlideAdapter adapter = new ImageSlideAdapter(itemView.getContext(),
                entity.fullAlbum.imageList, imageClickListener);
        pager.setAdapter(adapter);
        // Must follow setAdapter, because the request captures the adapter just set and checks the
        // response against it.
        loadRecommendations(entity);

        // Removing the previous listener keeps a rebound holder from reporting each page selection
        // more than once.
        if (pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
                // Recorded whether or not a PageSelectListener is set.
                imageStatsTracker.updateMaxProgress(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        // The total counts images only; the recommendation page, when present, sits at index equal
        // to this total.
        imageStatsTracker.setTotal(entity.fullAlbum.imageList.size());
    }

    public void setPageListener(PageSelectListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Passes the current page's image url to CommonUtils.saveImageToGallery; on the recommendation
     * page getImage returns null and nothing happens.
     */
    public void shareCurrentImage() {
        int pos = pager.getCurrentItem();
        ImageSlideAdapter adapter = (ImageSlideAdapter) pager.getAdapter();
        MtNetImage image = adapter.getImage(pos);
        if (image != null) {
            CommonUtils.saveImageToGallery(itemView.getContext(), image.url);
        }
    }

    private void loadRecommendations(Entity entity) {
        final ImageSlideAdapter requestAdapter = (ImageSlideAdapter) pager.getAdapter();
        RelatedEntitiesRequest.fetchRelatedEntities(entity.id, entity.type, new ObjectCallback<List<Entity>>() {

            @Override
            public void onResult(boolean resultOK, String resultMsg, List<Entity> result) {
                // The adapter identity check drops responses that arrive after bind installed
                // another adapter; notifyDataSetChanged lets getCount add the recommendation page.
                if (resultOK && result != null && !result.isEmpty() && pager.getAdapter() == requestAdapter) {
                    ((ImageSlideAdapter) pager.getAdapter()).fillRecommendations(result);
                    pager.getAdapter().notifyDataSetChanged();
                }

            }
        });
    }

    public void trackEntity(Entity entity) {
        imageStatsTracker.reportReadProportion(entity);
    }
}
