/*
 * Callback for the request that clears the recommendation history; it shows one of two fixed toast
 * messages depending on whether the request succeeded. The click listener in
 * InternalReportActivity$1 creates it.
 */
package com.talnetra.app.meitian.android.account;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.ToastHelper;

class InternalReportActivity$1$1 implements ObjectCallback<JsonNode> {
    final InternalReportActivity$1 clickListener;

    InternalReportActivity$1$1(InternalReportActivity$1 clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(boolean success, String message, JsonNode data)
    {
        // Only success decides which message appears. The message text and the data are
        // ignored.
        if (success)
        {
            // The flag passed is true with the success message and false with the failure message.
            // ToastHelper decides what the flag does.
            ToastHelper.show("\u6E05\u9664\u6210\u529F\uFF0C\u4E0B\u62C9\u5237\u65B0\u8BD5\u8BD5\u5427\u3002", true);
            return;
        } else
        {
            ToastHelper.show("\u6E05\u9664\u5931\u8D25\uFF0C\u5927\u4FA0\u8BF7\u91CD\u65B0\u6765\u8FC7\u3002", false);
            return;
        }
    }
}
