/*
 * Backs a fixed row of three report photo cells: positions below photos.size() show a chosen photo
 * with a remove button, and the rest show an add cell. Both cell kinds are forced to a square of
 * itemSize pixels. Add cells get an AddPhotoClickListener built with this adapter, and an add cell
 * bound at position 0 is kept in firstView. Removing a photo shrinks the list, then notifies a
 * removal and an insertion so the count stays at three.
 */
package com.talnetra.app.meitian.android.applytrial;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.landingpage.ImageItem;

import java.util.ArrayList;

/**
 * Report photos adapter for trial report writer.
 */
public class ReportPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static int TYPE_PHOTO = 0;
    private static int TYPE_ADD = 1;
    private static int TYPE_EXTRA = 2;

    /**
     * getItemCount always returns this value, so at most three photos appear; with three photos
     * there is no add cell, and entries past index 2 are never shown.
     */
    private static int MAX_ITEM_COUNT = 3;

    /**
     * the first view holding add icon
     */
    public View firstView = null;

    Context context;
    ReportBodyFragment listener;
    private int itemSize;
    public ArrayList<ImageItem> photos;
    RecyclerView.ItemDecoration itemDecoration = new PhotoSpacingDecoration(this);

    /**
     * Create a report photo adapter.
     */
    public ReportPhotoAdapter(Context context, ReportBodyFragment listener, int itemSize) {
        this.context = context;
        this.listener = listener;
        this.photos = new ArrayList<>();
        this.itemSize = itemSize;
    }


    /**
     * Set the photos.
     */
    public void setPhotos(ArrayList<ImageItem> photos) {
        // The caller's list is kept by reference, not copied, so changes to it appear on the next
        // bind.
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == TYPE_PHOTO) {
            View v = LayoutInflater.from(context).inflate(R.layout.report_photo_icon, parent, false);
            // The square size overrides whatever dimensions the inflated layout declares.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemSize, itemSize);
            v.setLayoutParams(layoutParams);
            viewHolder = new TrialPhotoHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.add_photo_icon, parent, false);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemSize, itemSize);
            v.setLayoutParams(layoutParams);
            viewHolder = new TrialAddPhotoHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (TYPE_ADD == getItemViewType(position)) {
            ((TrialAddPhotoHolder) holder).addImage.setOnClickListener(new AddPhotoClickListener(this));
            if (position == 0) {
                // Only happens when the photo list is empty; firstView is never cleared, so it may
                // point to an older view.
                this.firstView = holder.itemView;
            }

        } else if (TYPE_PHOTO == getItemViewType(position)) {
            ((TrialPhotoHolder) holder).bindPhoto(photos.get(position));
            ((TrialPhotoHolder) holder).removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read at click time because earlier removals shift
                    // photos: with [a, b], removing a moves b to position 0.
                    photos.remove(holder.getLayoutPosition());
                    notifyItemRemoved(holder.getLayoutPosition());
                    // The count stays at three, so an add cell takes the freed last place.
                    notifyItemInserted(MAX_ITEM_COUNT - 1);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return MAX_ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 2 photos, positions 0 and 1 are photos and position 2 is an add cell.
        return position < photos.size() ? TYPE_PHOTO : TYPE_ADD;
    }
}
