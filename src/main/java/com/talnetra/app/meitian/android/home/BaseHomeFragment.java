package com.talnetra.app.meitian.android.home;

import android.support.v4.app.Fragment;

import com.talnetra.app.meitian.android.models.datamodels.Entity;

/**
 * Base for the pager pages. Every hook does nothing unless a page overrides it.
 */
public class BaseHomeFragment extends Fragment {
    public Entity getEntity() {
        return null;
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onShow() {
    }

    public void setScrollState(int state) {
        // 0: current or target page, 1: settling target, -1: two pages away from the current one
    }

    public void preload() {

    }

    public void onTabSelected(int position) {
    }

    public void onDataChanged() {
    }

    public void onRefresh() {
    }
}
