/*
 * Binds a summary block: a wide image sized to the screen, plus the entity's summary text. A null
 * entity leaves the views unchanged.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public final class SummaryViewHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView image;
    public final TextView summary;

    public SummaryViewHolder(View itemView) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        summary = (TextView) itemView.findViewById(R.id.txv_summary);
    }

    public void bind(Entity entity) {
        if(entity != null) {
            int height;
            int width = CommonUtils.getScreenWidth();
            // The image keeps a 1.78:1 ratio, truncated: a 1080px screen gives (int) (1080 / 1.78)
            // = 606px.
            height = (int) (width/1.78f);

            Uri uri = entity.getThumbnailImage(width, height);
            // With no URI, the previous image stays.
            if(uri != null) {
                image.setImageURI(uri);
            }

            summary.setText(entity.getSummary());
        }
    }
}
