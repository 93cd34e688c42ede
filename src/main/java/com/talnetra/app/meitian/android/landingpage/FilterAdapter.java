/*
 * Lists the filter groups as rows with sample thumbnails and reports the filter chain of a tapped
 * row to the listener. The constructor loads the thumbnails once, and only when the bitmap named
 * by filterKey decodes. Otherwise the thumbnail list stays null and rows show no image. A row's
 * position indexes both FilterGroup.groups and the thumbnail list.
 */
package com.talnetra.app.meitian.android.landingpage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.util.FilterGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per entry in FilterGroup.groups. Each row has a name and a thumbnail, and a tap hands
 * back a new filter.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May stay null, in which case taps on rows do nothing.
     */
    FilterSelectListener listener;
    private List<Bitmap> thumbnails;
    private String filterKey;
    private Activity activity;

    public void setFilterListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    public FilterAdapter(Activity activity, String filterKey) {
        this.activity = activity;
        this.filterKey = filterKey;
        loadThumbnails();
    }


    private void loadThumbnails() {
        // The decoded bitmap is only checked for null and not kept; a failed decode skips every
        // thumbnail.
        if (CommonUtils.decodeSampledBitmap(filterKey)
                == null) {
            return;
        }
        thumbnails = new ArrayList<Bitmap>();
        // Thumbnails are added in FilterGroup.groups order, so index i matches filter i when
        // binding.
        for (FilterGroup filterType : FilterGroup.groups) {
            Bitmap bitmap =
                    CommonUtils.loadAssetBitmap(filterType.sample);
            thumbnails.add(bitmap);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.filter_item, viewGroup, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // Row i reads group i and thumbnail i, relying on loadThumbnails having filled the list in
        // the same order.
        final FilterGroup filter = FilterGroup.groups.get(i);
        TextView nameView = (TextView) viewHolder.itemView.findViewById(R.id.txv_name);
        nameView.setText(filter.name);
        ImageView thumbView = (ImageView) viewHolder.itemView.findViewById(R.id.imv_thumbnail);
        thumbView.setImageBitmap(thumbnails != null ? thumbnails.get(i) : null);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A chain is built from the group's filter list on every tap, not once per
                    // row.
                    listener.onFilterSelected(FilterGroup.createFilterChain(filter.filters));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the groups, not the thumbnails, so rows exist even when no thumbnails
        // were loaded.
        return FilterGroup.groups.size();
    }
}
