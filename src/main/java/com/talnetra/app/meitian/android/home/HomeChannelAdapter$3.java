package com.talnetra.app.meitian.android.home;

import android.view.View;

class HomeChannelAdapter$3 implements View.OnClickListener {
    final HomeChannelAdapter this$0;

    HomeChannelAdapter$3(HomeChannelAdapter this$0) {
        this.this$0 = this$0;
    }

    /**
     * Opens the channel management screen from the adapter's activity.
     */
    @Override
    public void onClick(View v) {
        ChannelManageActivity.start(this.this$0.activity);
    }
}
