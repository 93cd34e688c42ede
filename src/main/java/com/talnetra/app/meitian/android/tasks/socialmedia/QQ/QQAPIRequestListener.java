/*
 * Adapts the Tencent SDK's request callbacks to SocialBaseTask.RequestListener. A JSON result goes
 * to onSuccess, and each exception kind maps to its own negative code, passed with the exception
 * message to onError. The listener is set once at construction and every callback calls it
 * directly, so it must not be null.
 */
package com.talnetra.app.meitian.android.tasks.socialmedia.QQ;

import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.talnetra.app.meitian.android.tasks.socialmedia.SocialBaseTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class QQAPIRequestListener implements IRequestListener {
    /**
     * The codes run from -1 to -8, one per exception callback; for example, a socket timeout
     * arrives as onError(-5, message). The message can be null when the exception carries none.
     */
    public static final int ERROR_CODE_IO = -1;
    public static final int ERROR_CODE_MALFORMED_URL = -2;
    public static final int ERROR_CODE_JSON_EXCEPTION = -3;
    public static final int ERROR_CODE_CONNECT_TIMEOUT = -4;
    public static final int ERROR_CODE_SOCKET_TIMEOUT =  -5;
    public static final int ERROR_CODE_NETWORK_UNAVAILABLE = -6;
    public static final int ERROR_CODE_HTTP_EXCEPTION = -7;
    public static final int ERROR_CODE_UNKNOWN = -8;

    private SocialBaseTask.RequestListener listener;


    public QQAPIRequestListener(SocialBaseTask.RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(JSONObject jsonObject) {
        listener.onSuccess(jsonObject);
    }

    @Override
    public void onIOException(IOException e) {
        listener.onError(ERROR_CODE_IO, e.getMessage());
    }


    @Override
    public void onMalformedURLException(MalformedURLException e) {
        listener.onError(ERROR_CODE_MALFORMED_URL, e.getMessage());
    }

    @Override
    public void onJSONException(JSONException e) {
        listener.onError(ERROR_CODE_JSON_EXCEPTION, e.getMessage());
    }

    @Override
    public void onConnectTimeoutException(ConnectTimeoutException e) {
        listener.onError(ERROR_CODE_CONNECT_TIMEOUT, e.getMessage());
    }

    @Override
    public void onSocketTimeoutException(SocketTimeoutException e) {
        listener.onError(ERROR_CODE_SOCKET_TIMEOUT, e.getMessage());
    }

    @Override
    public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {
        listener.onError(ERROR_CODE_NETWORK_UNAVAILABLE, e.getMessage());
    }

    @Override
    public void onHttpStatusException(HttpUtils.HttpStatusException e) {
        listener.onError(ERROR_CODE_HTTP_EXCEPTION, e.getMessage());
    }

    @Override
    public void onUnknowException(Exception e) {
        // Everything the SDK routes here gets the generic code -8, so the exception's kind
        // survives only in its message text.
        listener.onError(ERROR_CODE_UNKNOWN, e.getMessage());
    }
}
