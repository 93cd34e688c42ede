/*
 * Shows an entity's album images in a swipeable pager. bind installs a new SlidePagerAdapter,
 * fills the first image's empty description from the album summary, requests related entities to
 * add as recommendations, replaces its page-change listener and sets the tracker's total. Each
 * page selection goes to the optional PageChangeListener and to the ReadProportionTracker, which
 * trackEntity later reports for an entity. saveCurrentImage saves the current page's image URL to
 * the gallery.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.MtNetImage;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.api.entity.RelatedEntitiesRequest;
import com.talnetra.app.meitian.android.stats.ReadProportionTracker;
import com.talnetra.app.meitian.android.utils.CommonUtils;

import java.util.List;

/**
 * ViewHolder for displaying swipeable images
 */
public final class ImagePagerViewHolder extends RecyclerView.ViewHolder {

    final ViewPager pager;
    private final ImageClickListener imageClickListener;
    /**
     * May be null; it is read on each page change, so it can be set before or after bind.
     */
    PageChangeListener pageListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * One tracker per holder; bind sets its total and every selected page index is passed to it.
     */
    ReadProportionTracker viewTracker = new ReadProportionTracker();


    public ImagePagerViewHolder(View view, ImageClickListener imgClickListener) {
        super(view);
        pager = (ViewPager) view.findViewById(R.id.pager_image);
        imageClickListener = imgClickListener;
    }

    /**
     * Binds the given data model to the view.
     */
    public void bind(Entity entity) {
        // An entity without images changes nothing, so the pager keeps its previous adapter and
        // listener.
        if (entity != null && entity.fullAlbum != null
                && entity.fullAlbum.imageList != null && !entity.fullAlbum.imageList.isEmpty()) {
            MtNetImage image = entity.fullAlbum.imageList.get(0);
            // Only the first image is patched, and the change is written into the entity's own
            // image object.
            if (TextUtils.isEmpty(image.description) && entity.fullAlbum.album != null) {
                image.description = entity.fullAlbum.album.summary;
            }
            SlidePagerAdapter pagerAdapter = new SlidePagerAdapter(itemView.getContext(),
                    entity.fullAlbum.imageList, imageClickListener);
            pager.setAdapter(pagerAdapter);
            loadRecommendations(entity);
            // The old listener is removed first, because each bind of a recycled holder would
            // otherwise add another and repeat every callback.
            if (pageChangeListener != null) {
                pager.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // do nothing
                }

                @Override
                public void onPageSelected(int i) {
                    if (pageListener != null) {
                        pageListener.onPageSelected(i);
                    }
                    viewTracker.updateMaxProgress(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // do nothing
                }
            };
            pager.addOnPageChangeListener(pageChangeListener);

            // The total is the image count only; recommendations added later do not change it.
            viewTracker.setTotal(entity.fullAlbum.imageList.size());
        }
    }

    public void setPageListener(PageChangeListener pageChangeListener) {
        pageListener = pageChangeListener;
    }

    public void saveCurrentImage() {
        int pos = pager.getCurrentItem();
        // Assumes the pager holds a SlidePagerAdapter; a null image at the current position is
        // skipped.
        SlidePagerAdapter adapter = (SlidePagerAdapter) pager.getAdapter();
        MtNetImage image = adapter.getImageAt(pos);
        if (image != null) {
            CommonUtils.saveImageToGallery(itemView.getContext(), image.url);
        }
    }

    private void loadRecommendations(Entity entity) {
        // The adapter set just above is captured so the callback can tell whether the pager has
        // been bound again since.
        final SlidePagerAdapter requestAdapter = (SlidePagerAdapter) pager.getAdapter();
        RelatedEntitiesRequest.fetchRelatedEntities(entity.id, entity.type, new ObjectCallback<List<Entity>>() {
            @Override
            public void onResult(boolean success, String error, List<Entity> result) {
                // A failure, an empty result or a pager rebound since the request leaves the pager
                // unchanged.
                if (success && result != null && !result.isEmpty() && pager.getAdapter() == requestAdapter) {
                    ((SlidePagerAdapter) pager.getAdapter()).setRecommendations(result);
                    // Notifying makes the pager read its page count again after the
                    // recommendations are added.
                    pager.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    public void trackEntity(Entity entity) {
        viewTracker.reportReadProportion(entity);
    }
}
