/*
 * Adapts Volley's HurlStack to OkHttp. HurlStack keeps its own request and response handling, but
 * each HttpURLConnection is opened through an OkUrlFactory that wraps the given client.
 */
package com.talnetra.app.meitian.android.network;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpStack extends HurlStack {

    private final OkUrlFactory client;

    public OkHttpStack(OkHttpClient client) {
        // Fails at construction instead of on the first request.
        if (client == null) {
            throw new NullPointerException("Client must not be null.");
        }
        this.client = new OkUrlFactory(client);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) {
        return client.open(url);
    }
}
