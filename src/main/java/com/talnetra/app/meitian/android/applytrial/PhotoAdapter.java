/*
 * Feeds a RecyclerView a fixed row of three square cells. Positions below the photo count show a
 * photo with a delete button, and every later position shows an add button. Tapping add casts the
 * context to WriteReportActivity and passes it the shared photo list and the fragment so it can
 * pick images. Tapping delete removes that photo from the same list and rebinds every cell, so the
 * freed slot turns back into an add cell.
 */
package com.talnetra.app.meitian.android.applytrial;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.landingpage.PhotoItem;
import com.talnetra.app.meitian.android.util.CommonUtils;

import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static int typePhoto = 0;
    private static int typeAdd = 1;
    private static int typeFooter = 2;

    Context context;
    ReportStepFragment fragment;
    public ArrayList<PhotoItem> photos;
    /**
     * Also serves as the item count, so photos beyond the third are never shown.
     */
    private static int maxPhotos = 3;
    private int itemSize;
    public View firstView = null;

    public PhotoAdapter(Context context, ReportStepFragment fragment, int size) {
        this.context = context;
        this.fragment = fragment;
        photos = new ArrayList<>();
        this.itemSize = size;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so removals made here change the caller's
     * list too.
     */
    public void setPhotos(ArrayList<PhotoItem> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == typePhoto) {
            View view = LayoutInflater.from(context).inflate(R.layout.report_photo_icon, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
            return new PhotoHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.add_photo_icon, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
            return new AddPhotoHolder(view) {

            };
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (typeAdd == getItemViewType(position)) {
            ((AddPhotoHolder) holder).addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((WriteReportActivity) context).pickImages(photos, fragment);
                }
            });
            // Position 0 is an add cell only when the list is empty, so firstView is recorded only
            // in that case.
            if (0 == position) {
                firstView = holder.itemView;
            }
        } else if (typePhoto == getItemViewType(position)) {
            ((PhotoHolder) holder).bind(photos.get(position));
            ((PhotoHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current layout position rather than the bound position,
                    // which can be stale after earlier deletions.
                    photos.remove(holder.getLayoutPosition());
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return maxPhotos;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with one photo, position 0 is a photo and positions 1 and 2 are both add cells.
        return position < photos.size() ? typePhoto : typeAdd;
    }

    RecyclerView.ItemDecoration spacingDecoration = new RecyclerView.ItemDecoration() {

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds a 10dp gap on the right of every cell and none on the left.
            rect.set(CommonUtils.dpToPx(0), 0, CommonUtils.dpToPx(10), 0);
        }
    };
}
