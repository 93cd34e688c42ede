/*
 * Binds one album image page. It loads the image through a Fresco controller with animations
 * playing automatically, and shows the description with a tinted triangle only when text exists.
 * It also writes a position label such as "3  / 10". buildPositionText is static, so it can be
 * used without a holder; it draws the index at full size and the rest at half size, in the app
 * typeface and in white.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.FontManager;
import com.talnetra.app.meitian.android.models.datamodels.MtNetImage;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.utils.MtFontSpan;
import com.talnetra.app.meitian.android.views.TriangleHeadTextView;

/**
 * 相册中单个图片的Holder
 */
public final class SlideImageViewHolder extends RecyclerView.ViewHolder {
  public final SimpleDraweeView coverImage;
  public final TriangleHeadTextView descriptionView;
  public final TextView posInfoView;

  public SlideImageViewHolder(View v) {
    super(v);
    coverImage = (SimpleDraweeView) v.findViewById(R.id.nmv_image);
    descriptionView = (TriangleHeadTextView) v.findViewById(R.id.txv_description);
    posInfoView = (TextView) v.findViewById(R.id.txv_pos_info);
  }
  
  /**
   * pos is zero-based and is shown one-based; count is the total number of images.
   */
  public void bind(MtNetImage image, int pos, int count) {
    if (image != null) {
      // With an empty url no new controller is set, so the view keeps any controller it already
      // had.
      if (!TextUtils.isEmpty(image.url)) {
        Uri imageUri = Uri.parse(image.url);
        if (imageUri != null) {
          DraweeController controller = Fresco.newDraweeControllerBuilder()
              .setUri(imageUri)
              .setAutoPlayAnimations(true)
              .build();
          coverImage.setController(controller);
        }
      }
      if (TextUtils.isEmpty(image.description)) {
        descriptionView.setText("");
        // Color 0 is fully transparent and hides the triangle when there is no description;
        // 0x4c000000 is black with alpha 0x4c, which is 76 of 255 and about 30% opaque.
        descriptionView.setTriangleColor(0);
      } else {
        descriptionView.setText(image.description);
        descriptionView.setTriangleColor(0x4c000000);
      }
      
      // getTextSize returns pixels, so the spans below scale from the view's current pixel size.
      posInfoView.setText(buildPositionText(pos + 1, count, posInfoView.getTextSize()));
    }
  }
  
  public static SpannableString buildPositionText(int pos, int count, float textSize) {
    final int textColor = CommonUtils.getColorById(android.R.color.white);
    
    String p = String.valueOf(pos);
    // For pos 3 and count 10 the text is "3  / 10"; the first span covers "3" (index 0 to 1), and
    // the second covers "  / 10" from index 1 to the end at half size.
    String posInfo = p + "  / " + count;
    SpannableString ss = new SpannableString(posInfo);
    ss.setSpan(new MtFontSpan(
        "", FontManager.getInstance().getTypeface(), textColor, textSize),
        0, p.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    ss.setSpan(new MtFontSpan(
        "", FontManager.getInstance().getTypeface(), textColor, textSize/2),
        p.length(), posInfo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    
    return ss;
  }
}
