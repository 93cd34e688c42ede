/*
 * Fetcher for the local sale channel: forwards only the page token to
 * ClosedSalesRequest.loadClosedSales, ignoring id and type.
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.request.ClosedSalesRequest;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.List;

final class SaleChannelFetcher implements FeedFetcher {

    @Override
    public void fetch(String id, int type, String pageToken, ListCallback<List<Entity>> callback) {
        ClosedSalesRequest.loadClosedSales(pageToken, callback);
    }
}
