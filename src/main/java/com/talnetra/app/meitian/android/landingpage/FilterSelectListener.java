/*
 * Callback that receives the filter chain chosen from the filter list.
 */
package com.talnetra.app.meitian.android.landingpage;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public interface FilterSelectListener {
    public void onFilterSelected(GPUImageFilter filter);
}
