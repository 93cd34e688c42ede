/*
 * Describes one local image by media row id and file path, plus filter and crop output paths
 * formed by adding suffixes to the cache path derived from it.
 */
package com.talnetra.app.meitian.android.landingpage;

import com.talnetra.app.meitian.android.application.CacheDirs;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public final long mediaId;
    public final String path;
    public final String filterPath;
    public final String cropPath;

    public ImageItem(long mediaId, String path) {
        this.mediaId = mediaId;
        this.path = path;
        String base = CacheDirs.getFrescoFilePath(this.path);
        filterPath = base + "_filter.jpg";
        cropPath = base + "_crop.jpg";
    }
}
