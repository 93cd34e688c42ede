/*
 * Enumerates eight image URL kinds, ending with UNDEFINED.
 */
package com.talnetra.app.meitian.android.models.datamodels;

public enum ImageUrlType {
    DISCOVERY,
    FOCUS,
    HOMEPAGE,
    TOP,
    BANNER,
    SHARE,
    HOMEPAGE_THUMBNAIL,
    UNDEFINED
}
