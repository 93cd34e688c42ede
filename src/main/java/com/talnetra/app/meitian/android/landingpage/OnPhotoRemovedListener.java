package com.talnetra.app.meitian.android.landingpage;

/**
 * Told after PhotoAdapter removes a photo.
 */
public interface OnPhotoRemovedListener {
    void onPhotoRemoved();
}
