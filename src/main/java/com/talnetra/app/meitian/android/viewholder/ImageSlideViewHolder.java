/*
 * Binds one album slide. It loads the image through a Fresco controller that auto-plays
 * animations, and shows the caption with a tinted triangle only when a description exists. It also
 * renders a "current / total" label. buildPosInfo styles that label with two spans in the shared
 * typeface, the current number at full size and the rest at half size.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.FontHolder;
import com.talnetra.app.meitian.android.models.datamodels.MtNetImage;
import com.talnetra.app.meitian.android.util.CommonUtils;
import com.talnetra.app.meitian.android.util.StyledTypefaceSpan;
import com.talnetra.app.meitian.android.views.TriangleHeadTextView;

public final class ImageSlideViewHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView imageView;
    public final TriangleHeadTextView descriptionView;
    public final TextView posInfoView;

    public ImageSlideViewHolder(View view) {
        super(view);
        imageView = (SimpleDraweeView) view.findViewById(R.id.nmv_image);
        descriptionView = (TriangleHeadTextView) view.findViewById(R.id.txv_description);
        posInfoView = (TextView) view.findViewById(R.id.txv_pos_info);
    }

    /**
     * position is zero-based and shown one-based; count is the number of images.
     */
    public void bind(MtNetImage image, int position, int count) {
        if (image == null) {
            return;
        }
        // An empty url sets no controller, so a reused view keeps its previous image.
        if (!TextUtils.isEmpty(image.url)) {
            Uri uri = Uri.parse(image.url);
            if (uri != null) {
                com.facebook.drawee.interfaces.DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
                imageView.setController(controller);
            }
        }
        if (TextUtils.isEmpty(image.description)) {
            descriptionView.setText("");
            // With no description, the caption's triangle is made transparent; otherwise it is
            // drawn in translucent black.
            descriptionView.setTriangleColor(Color.TRANSPARENT);
        } else {
            descriptionView.setText(image.description);
            descriptionView.setTriangleColor(0x4C000000);
        }
        posInfoView.setText(buildPosInfo(position + 1, count, posInfoView.getTextSize()));
    }

    /**
     * Example: current 3, total 10 and size 40 give "3  / 10", with "3" at 40 and "  / 10" at 20,
     * both white; the size is in the pixels that getTextSize returns.
     */
    public static SpannableString buildPosInfo(int current, int total, float defaultSize) {
        int color = CommonUtils.getColorById(android.R.color.white);
        String currentText = String.valueOf(current);
        String content = currentText + "  / " + total;
        SpannableString styledText = new SpannableString(content);
        // 大字体.
        StyledTypefaceSpan bigSpan = new StyledTypefaceSpan(
                "", FontHolder.getInstance().getTypeface(), color, defaultSize);
        // Both spans split the text at currentText.length(), so they meet without overlapping.
        styledText.setSpan(bigSpan, 0, currentText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 小字体.
        StyledTypefaceSpan smallSpan = new StyledTypefaceSpan(
                "", FontHolder.getInstance().getTypeface(), color, defaultSize / 2f);
        styledText.setSpan(smallSpan, currentText.length(), content.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return styledText;
    }

}
