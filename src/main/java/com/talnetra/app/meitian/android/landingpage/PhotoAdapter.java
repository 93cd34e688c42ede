/*
 * Shows up to three photo slots: the selected photos followed by an add button, using the list
 * passed in by the caller. Rows below photos.size() are photos with crop and remove buttons, and
 * the next position is the add button. getItemCount drops the add button once three photos exist.
 * Cropping and choosing both start activities from the context, which must be an Activity, with
 * request codes 45678 and 12345, so their results return to that Activity. Removing a photo edits
 * the caller's list in place, updates the rows, then tells the listener.
 */
package com.talnetra.app.meitian.android.landingpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.viewholders.AddPhotoViewHolder;
import com.talnetra.app.meitian.android.viewholders.SelectedImageViewHolder;

import eu.janmuller.android.simplecropimage.CropImage;

import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    ArrayList<ImageItem> photos;
    OnPhotoRemovedListener listener;
    /**
     * View type codes: 0 for a photo row, 1 for the add button.
     */
    private static int normalType = 0, addType = 1;

    public void setListener(OnPhotoRemovedListener listener) {
        this.listener = listener;
    }

    public PhotoAdapter(Context context, ArrayList<ImageItem> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        // Stays null for any other type, but getItemViewType only returns these two.
        RecyclerView.ViewHolder holder = null;
        if (normalType == viewType) {
            // Inflated without a parent, so no layout params are generated from the layout's root
            // element.
            View root = View.inflate(context, R.layout.normal_photo_icon, null);
            holder = new SelectedImageViewHolder(root);
        } else if (addType == viewType) {
            View root = View.inflate(context, R.layout.add_photo_icon, null);
            holder = new AddPhotoViewHolder(root);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The view type comes only from the position compared with photos.size().
        if (normalType == getItemViewType(position)) {
            final ImageItem item = photos.get(position);
            ((SelectedImageViewHolder) holder).bind(item);
            ((SelectedImageViewHolder) holder).
                    filterLabel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The crop screen works on this item's path and writes to its
                            // cropPath.
                            openCropper(item);
                        }
                    });
            ((SelectedImageViewHolder) holder).
                    removeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, so it reflects earlier removals;
                            // the list changes before the removal is announced.
                            photos.remove(holder.getLayoutPosition());
                            notifyItemRemoved(holder.getLayoutPosition());
                            // From three photos the count stays at three: the add button takes
                            // the freed last slot.
                            if (photos.size() == 2) {
                                notifyItemInserted(2);
                            }
                            // Called without a null check, so setListener must be called before
                            // any remove button is tapped.
                            listener.onPhotoRemoved();
                        }
                    });
        } else {
            ((AddPhotoViewHolder) holder).
                    addImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This row appears only while fewer than three photos are selected.
                            launchImageChooser();
                        }
                    });

        }
    }

    @Override
    public int getItemViewType(int position) {
        // With two photos, positions 0 and 1 are photos and position 2 is the add button.
        return position < photos.size() ? normalType : addType;
    }

    // at most three slots, the add button included
    @Override
    public int getItemCount() {
        // No photos gives 1 (the add button alone), two photos give 3, and three photos give
        // min(4, 3) = 3, so the add button disappears.
        int itemCount = photos.size() + 1;
        return itemCount < 3 ? itemCount : 3;
    }

    private void openCropper(ImageItem item) {
        Intent intent = new Intent(context, CropImage.class);
        // Extras read by CropImage ask for a 1:1 crop scaled to 1024 by 1024 pixels.
        intent.putExtra("image-path", item.path);
        intent.putExtra("image_cropped_path", item.cropPath);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 1024);
        intent.putExtra("outputY", 1024);
        ((Activity) context).startActivityForResult(intent, 45678);
    }


    final void launchImageChooser() {
        // The current photo list goes along with request code 12345.
        LocalImageChooserActivity.launchForResult((Activity) context,
                12345, photos);
    }

    /**
     * Package-private and never attached in this class; whoever uses it gives the first three
     * slots the same 10dp side and 15dp top and bottom padding.
     */
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State
                state) {
            // Adapter position may be -1 for a view being removed; that case, and positions beyond
            // 2, fall to default and leave the offsets untouched.
            int pos = parent.getChildAdapterPosition(view);
            switch (pos) {
                case 0:
                    rect.set(CommonUtils.dpToPx(10), CommonUtils.dpToPx(15), CommonUtils.dpToPx(10),
                            CommonUtils.dpToPx(15));
                    break;
                case 1:
                    rect.set(CommonUtils.dpToPx(10), CommonUtils.dpToPx(15), CommonUtils.dpToPx(10),
                            CommonUtils.dpToPx(15));
                    break;
                case 2:
                    rect.set(CommonUtils.dpToPx(10), CommonUtils.dpToPx(15), CommonUtils.dpToPx(10),
                            CommonUtils.dpToPx(15));
                    break;
                default:
                    break;
            }

        }
    };


}
