/*
 * Binds one URL from CommonUtils.surveyResultImages into a list row, and can swap the row's live
 * views for a still snapshot of itself. bindPhoto gives the SimpleDraweeView a Fresco controller.
 * showOpenAnimation later copies the whole item view into the OpenAnimateImageView, then hides the
 * photo and both buttons.
 */
package com.talnetra.app.meitian.android.home;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.views.OpenAnimateImageView;

public final class PhotoViewHolder extends RecyclerView.ViewHolder {
    public final SimpleDraweeView image;
    public final ImageView openButton;
    public final ImageView shareButton;
    public final OpenAnimateImageView openImage;
    /**
     * Index into CommonUtils.surveyResultImages of the last photo bound; it keeps its old value
     * when bindPhoto gets an index out of range.
     */
    public int position;

    public PhotoViewHolder(final View itemView) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.nmv_survey);
        openButton = (ImageView) itemView.findViewById(R.id.btn_open);
        shareButton = (ImageView) itemView.findViewById(R.id.btn_share);
        openImage = (OpenAnimateImageView) itemView.findViewById(R.id.imv_open_image);
    }

    public void bindPhoto(int pos) {
        // An index out of range does nothing, so the row keeps its previous controller and
        // position; with 3 images, pos 3 or -1 is ignored.
        if (pos >= 0 && pos < CommonUtils.surveyResultImages.length) {
            position = pos;
            Uri uri = Uri.parse(CommonUtils.surveyResultImages[position]);
            // Auto-play starts animated images as soon as they finish loading, without a separate
            // start call.
            PipelineDraweeControllerBuilder builder = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true);
            DraweeController controller = builder.build();
            image.setController(controller);
            this.itemView.setClickable(true);
        }
    }

    // Replaces the item's content with a snapshot of itself for the open animation.
    public void showOpenAnimation() {
        // The snapshot is taken before anything is hidden, so the bitmap shows the row as the user
        // saw it, with the photo and buttons still drawn.
        this.itemView.buildDrawingCache();
        Bitmap bitmap = this.itemView.getDrawingCache();
        openImage.setImageBitmap(bitmap);
        openImage.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
    }
}
