/*
 * Fills a sale card in a recycler list. The holder looks up its image, title, price, original
 * price and badge views once, and bind copies one Entity's sale data into them.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public final class SaleViewHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView image;
    public final TextView title;
    public final TextView price;
    public final TextView originalPrice;
    public final TextView enableBadge;

    public SaleViewHolder (View itemView) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        title = (TextView) itemView.findViewById(R.id.txv_title);
        price = (TextView) itemView.findViewById(R.id.txv_price);
        originalPrice = (TextView) itemView.findViewById(R.id.txv_original_price);
        enableBadge = (TextView) itemView.findViewById(R.id.txv_enable);
    }

    /**
     * Does nothing for a null entity. Otherwise entity.fullSale and its sale must be non-null,
     * because the badge and price steps read them without checks.
     */
    public void bind(Entity entity) {
        if (entity != null) {
            // The thumbnail is requested as a square half the screen wide, e.g. 540 by 540 on a
            // screen 1080 pixels wide.
            int halfWidth = CommonUtils.getScreenWidth() / 2;


            Uri uri = entity.getThumbnailImage(halfWidth, halfWidth);
            if (uri != null) {
                image.setImageURI(uri);
            } else {
                // Clears the image so that a reused holder does not keep the previous card's
                // picture; the cast selects the Uri overload for the null argument.
                image.setImageURI((Uri) null);
            }

            SpannableString highlightedTitle = entity.getHighlightedTitle();
            if (highlightedTitle != null) {
                title.setText(highlightedTitle);
            } else {
                title.setText(entity.getTitle());
            }

            // The badge shows only while the sale is neither stopped nor sold out.
            if (entity.fullSale.isSaleStop() || entity.fullSale.isSoldOut()) {
                enableBadge.setVisibility(View.GONE);
            } else {
                enableBadge.setVisibility(View.VISIBLE);
            }

            // Both prices are formatted with CommonUtils.formatScore behind a yuan sign.
            String priceText = "￥" + CommonUtils.formatScore(entity.fullSale.sale.price);
            price.setText(priceText);

            String obText = "￥" +CommonUtils.formatScore(entity.fullSale.sale.originalPrice);
            originalPrice.setText(obText);
        }
    }
}
