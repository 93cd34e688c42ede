/*
 * Shows the device's media store images, highest media id first, in a grid with a check box per
 * cell, and keeps a selection capped at maxSelect. Rows come from a cursor over id and file path,
 * read into ImageItems by position; the cursor is opened at construction, closed when the list
 * leaves its window and reopened when it returns. Selection is keyed by file path in insertion
 * order, so getSelectedImages returns images in the order chosen, and each checkbox tap tells the
 * listener whether it fit under the cap.
 */
package com.talnetra.app.meitian.android.landingpage;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LocalImageAdapter extends RecyclerView.Adapter {
    private Context context;
    final int maxSelect;
    private LocalImageCursor imageCursor;
    /**
     * Keyed by path, so one file counts once; insertion order is pick order. No method here lets
     * its size pass maxSelect.
     */
    LinkedHashMap<String, ImageItem> selected;

    SelectionListener selectionListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImageHolder((ImageViewHolder) holder, position);
    }

    public void setSelectionListener(SelectionListener l) {
        this.selectionListener = l;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * Copies the selection into a new list in pick order, so changes to the list do not touch the
     * selection.
     */
    public ArrayList<ImageItem> getSelectedImages() {
        ArrayList<ImageItem> selImages = new ArrayList<>();
        for (String key : selected.keySet()) {
            selImages.add(selected.get(key));
        }
        return selImages;
    }

    /**
     * Adds images in order until the cap is reached, then stops; a path already selected is
     * replaced without using a slot. Existing selections are kept, and the list is not redrawn
     * here.
     */
    public void restoreSelection(ArrayList<ImageItem> images) {
        if (null != images) {
            for (ImageItem image : images) {
                if (selected.size() < maxSelect) {
                    selected.put(image.path, image);
                } else {
                    break;
                }
            }
        }
    }

    public LocalImageAdapter(Context context, int maxSelect) {
        this.context = context;
        this.maxSelect = maxSelect;
        // maxSelect is only a capacity hint here, since the size checks enforce the cap; context
        // must be set before loadImageCursor uses it.
        selected = new LinkedHashMap<>(maxSelect);
        loadImageCursor();
    }

    public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.local_image_item, parent, false);
        return new ImageViewHolder(rootView);
    }

    public void bindImageHolder(final ImageViewHolder holder, int position) {
        final ImageItem item = getImageAt(position);
        // Fetches the mini thumbnail from the media store on every bind, using the image's media
        // id.
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                item.mediaId, MediaStore.Images.Thumbnails.MINI_KIND, null);
        // The box is set from the selection on every bind, because a recycled holder still shows
        // the previous item's state.
        holder.bind(bitmap, selected.containsKey(item.path));
        // Each bind replaces the recycled listener with one that captures this item and holder.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.containsKey(item.path)) {
                    selected.remove(item.path);
                    holder.checkBox.setChecked(false);
                    if (null != selectionListener) {
                        selectionListener.onSelectionChanged(true);
                    }
                } else {
                    if (selected.size() < maxSelect) {
                        selected.put(item.path, item);
                        holder.checkBox.setChecked(true);
                        if (null != selectionListener) {
                            selectionListener.onSelectionChanged(true);
                        }
                    } else {
                        // At the cap the tap is refused: for example, with maxSelect 9 and 9
                        // chosen, a tenth tap sets the box, already toggled by the click, back to
                        // unchecked and the listener receives false.
                        holder.checkBox.setChecked(false);
                        if (null != selectionListener) {
                            selectionListener.onSelectionChanged(false);
                        }
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns zero once the cursor is closed or the query returned null, so a detached list
        // shows nothing until it is reloaded.
        return imageCursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The chooser never swaps this adapter out, so the cursor is closed when the list leaves
        // its window, as it does when the screen is destroyed, and reopened if it comes back.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Reopens only a closed cursor, so the first attach keeps the one opened in the
                // constructor.
                if (imageCursor.isClosed()) {
                    loadImageCursor();
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                imageCursor.close();
            }
        });
    }

    public ImageItem getImageAt(int position) {
        return imageCursor.getImage(position);
    }

    private void loadImageCursor() {
        // Only the id and file path columns are read, with rows ordered by descending id.
        final String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        String sortOrder = MediaStore.Images.Media._ID + " DESC";
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, sortOrder);
        // The previous wrapper is replaced, not closed; this runs only when there is none yet or
        // it is already closed.
        imageCursor = new LocalImageCursor(context, cursor);
    }

    private static ImageItem readImage(Cursor cursor) {
        ImageItem item = null;
        // Returns null when the cursor is missing, closed or not on a row, for example after
        // moveToPosition to an index past the end.
        if (null != cursor && !cursor.isClosed() && !cursor.isAfterLast() && !cursor.isBeforeFirst()) {
            // The id is read as an int and widened to the long mediaId.
            int rowId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            item = new ImageItem(rowId, path);
        }
        return item;
    }

    /**
     * Rows of the MediaStore query, read as ImageItems by position.
     */
    static final class LocalImageCursor {
        private final Cursor cursor;

        LocalImageCursor(Context context, Cursor cursor) {
            this.cursor = cursor;
        }

        int getCount() {
            return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
        }

        boolean isClosed() {
            // A null cursor counts as not closed, so the attach listener never tries to reopen it.
            return cursor != null && cursor.isClosed();
        }

        void close() {
            if (cursor != null) {
                cursor.close();
            }
        }

        ImageItem getImage(int position) {
            // Each lookup moves the one shared cursor, and readImage reads whatever row that
            // leaves it on.
            cursor.moveToPosition(position);
            return readImage(cursor);
        }
    }
}
