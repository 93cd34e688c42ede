/*
 * Reports details about the device and app install to the server. uploadDeviceInfo gathers
 * identifiers, hardware, screen, carrier and network values into one JSON object. It draws them
 * from DeviceUuidFactory, NetworkUtils, CommonUtils and android.os.Build, then queues the request.
 * On success, fillResult hands the raw result node to the callback.
 */
package com.talnetra.app.meitian.android.api.system;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.utils.DeviceUuidFactory;
import com.talnetra.app.meitian.android.application.ThirdPartyConfig;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.NetworkUtils;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.util.JsonUtils;

final public class DeviceInfoRequest extends ApiRequest
{
    private DeviceInfoRequest(final String urlString, final JsonNode jsonObject, final Response.Listener<ApiResponse> listener, final Response.ErrorListener errorListener)
    {
        super(urlString, jsonObject, listener, errorListener);
    }

    public static void uploadDeviceInfo(final ObjectCallback<JsonNode> callback)
    {
        final String urlString = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/device").toString();
        // Key names mix camelCase and snake_case, such as screen_height beside osVersion. Each key
        // is sent exactly as written, so renaming one changes the field the server receives.
        final ObjectNode jsonObject = JsonUtils.getMapper().createObjectNode();
        {
            jsonObject.put("deviceId", DeviceUuidFactory.getDeviceUuid().toString());
            jsonObject.put("osName", "Android");
            // The app version is a literal here rather than read from the package, so it has to be
            // changed by hand when the release changes.
            jsonObject.put("appVersion", "2.1.0");
            jsonObject.put("distributionChannel", ThirdPartyConfig.channel);
            jsonObject.put("imei", NetworkUtils.getDeviceId2());
            jsonObject.put("mac", NetworkUtils.getMacAddress());
            jsonObject.put("cpu", NetworkUtils.getCpuModel());
            jsonObject.put("screen_height", CommonUtils.getScreenHeight());
            jsonObject.put("screen_width", CommonUtils.getScreenWidth());
            jsonObject.put("device_board", android.os.Build.BOARD);
            jsonObject.put("device_brand", android.os.Build.BRAND);
            jsonObject.put("device_manufacture", android.os.Build.MANUFACTURER);
            jsonObject.put("operatorName", NetworkUtils.getCarrierName());
            jsonObject.put("netTypeName", NetworkUtils.getNetworkTypeName());
            jsonObject.put("netSubTypeName", NetworkUtils.getNetworkSubtype());
            jsonObject.put("model", android.os.Build.MODEL);
            jsonObject.put("device", android.os.Build.DEVICE);
            jsonObject.put("manufacture_id", android.os.Build.ID);
            // String.valueOf on a String resolves to the Object overload, so a null RELEASE is
            // sent as the text null rather than as a JSON null.
            jsonObject.put("osVersion", String.valueOf(android.os.Build.VERSION.RELEASE));
        }

        // Explicit <JsonNode> type arguments bind the generic listeners to the callback's type.
        final ApiRequest request = new DeviceInfoRequest(urlString, jsonObject, DeviceInfoRequest.<JsonNode>successListener(callback), DeviceInfoRequest.<JsonNode>errorListener(callback));
        VolleyManager.getInstance().addRequest(request);
    }

    @Override
    protected void fillResult(final JsonNode root, final ApiResponse response)
    {
        if (response.success)
        {
            response.data = root.get("result");
        }
    }
}
