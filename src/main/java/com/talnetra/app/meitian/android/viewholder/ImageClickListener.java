/*
 * Callback for a tapped album image, with its zero-based position and the image count.
 */
package com.talnetra.app.meitian.android.viewholder;

import com.talnetra.app.meitian.android.models.datamodels.MtNetImage;

public interface ImageClickListener {

    void onImageClicked(MtNetImage image, int position, int total);
}
