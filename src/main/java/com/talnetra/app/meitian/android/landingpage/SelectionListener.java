/*
 * Reports whether a selection tap stayed within the picker's cap.
 */
package com.talnetra.app.meitian.android.landingpage;

public interface SelectionListener {
    /**
     * 选中改变了
     *
     * @param isSuccess true如果选中余量足够，false如果超出最大选中余量
     */
    public void onSelectionChanged(boolean isSuccess);
}
