package com.talnetra.app.meitian.android.viewholders;

import com.talnetra.app.meitian.android.models.datamodels.MtNetImage;

/**
 * Callback for image view click event
 */
public interface ImageClickListener {

    /**
     * index is the position of the tapped image within the list being shown.
     */
    void onImageClick(MtNetImage image, int index, int total);

}
