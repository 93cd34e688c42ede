package com.talnetra.app.meitian.android.landingpage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.cg;
import android.support.v7.widget.df;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.utils.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per entry in FilterItem.filters. Each row has a name and a thumbnail, and a tap hands
 * back a new filter.
 */
public class FilterAdapter extends cg<df> {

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
        // When the bitmap for filterKey cannot be decoded, thumbnails are not built and the list
        // stays unset.
        if (CommonUtils.decodeSampledBitmap(filterKey)
                == null) {
            return;
        }
        thumbnails = new ArrayList<Bitmap>();
        // Thumbnails are added in FilterItem.filters order, so index i matches filter i when
        // binding.
        for (FilterItem filterType : FilterItem.filters) {
            Bitmap bitmap =
                    CommonUtils.loadAssetBitmap(filterType.thumbnailAsset);
            thumbnails.add(bitmap);
        }
    }

    @Override
    public df a(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.filter_item, viewGroup, false);
        return new df(view) {
        };
    }

    @Override
    public void a(final df viewHolder, int i) {
        final FilterItem filter = FilterItem.filters.get(i);
        TextView nameView = (TextView) viewHolder.a.findViewById(R.id.txv_name);
        nameView.setText(filter.name);
        ImageView thumbView = (ImageView) viewHolder.a.findViewById(R.id.imv_thumbnail);
        thumbView.setImageBitmap(thumbnails.get(i));
        viewHolder.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A fresh filter is created on every tap, so each listener call gets its own
                    // instance.
                    listener.onFilterSelected(FilterItem.createFilter(filter.type));
                }
            }
        });

    }

    @Override
    public int a() {
        return FilterItem.filters.size();
    }
}
