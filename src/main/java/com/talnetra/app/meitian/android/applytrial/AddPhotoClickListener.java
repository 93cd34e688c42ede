package com.talnetra.app.meitian.android.applytrial;

import android.view.View;

/**
 * An add cell of the report photo list: opens the image chooser for the adapter's page.
 */
class AddPhotoClickListener implements View.OnClickListener {
    private final ReportPhotoAdapter adapter;

    AddPhotoClickListener(ReportPhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ((WriteReportActivity) adapter.context).pickImages(adapter.photos, adapter.listener);
    }
}
