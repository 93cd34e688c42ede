/*
 * Opens ChannelManageActivity when a view is clicked, using the adapter's activity as the starting
 * context.
 */
package com.talnetra.app.meitian.android.home;

import android.view.View;

class HomeChannelAdapter$3 implements View.OnClickListener {
    final HomeChannelAdapter adapter;

    HomeChannelAdapter$3(HomeChannelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ChannelManageActivity.start(this.adapter.activity);
    }
}
