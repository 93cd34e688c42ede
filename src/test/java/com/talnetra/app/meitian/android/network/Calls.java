/*
 * Collects what the app's callbacks report and waits for it under Robolectric. Each request gets
 * its own Calls; the callback stores success, data and the next-page value and then sets done,
 * while await polls done through awaitTrue, which idles the main looper between checks so posted
 * deliveries run. bodies hooks a finished-request listener onto VolleyManager's private queue by
 * reflection to record request bodies.
 */
package com.talnetra.app.meitian.android.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.ObjectCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test helper: collects what the app's callbacks report, and waits for it on the main looper. */
public final class Calls<T> implements ObjectCallback<T>, ListCallback<T> {
    /**
     * Volatile because the callback may write from another thread while the test thread polls.
     */
    public volatile boolean done, success;
    public T data;
    public String next;

    @Override
    public void onResult(boolean success, String message, T data) {
        // The three-argument form forwards with a null next, so one object serves both callback
        // interfaces.
        onResult(success, message, data, null);
    }

    @Override
    public void onResult(boolean success, String message, T data, String next) {
        this.success = success;
        this.data = data;
        this.next = next;
        // done is written last, so a poller that sees it true also sees the fields written before
        // it.
        done = true;
    }

    public Calls<T> await() throws Exception {
        awaitTrue(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return done;
            }
        });
        return this;
    }

    public static void awaitTrue(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Each round checks the condition, fails once 15 seconds have passed, idles the main
        // looper, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The JSON bodies of the requests VolleyManager sends from now on. */
    public static List<String> bodies() throws Exception {
        final List<String> bodies = new ArrayList<>();
        Field f = VolleyManager.class.getDeclaredField("requestQueue");
        f.setAccessible(true);
        ((RequestQueue) f.get(VolleyManager.getInstance())).addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                try {
                    byte[] body = request.getBody();
                    synchronized (bodies) {
                        // A request without a body is recorded as an empty string, so every
                        // finished request adds exactly one entry.
                        bodies.add(body == null ? "" : new String(body, "UTF-8"));
                    }
                } catch (Exception e) {
                    // getBody may throw, and the listener cannot declare checked exceptions, so
                    // the error is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
        });
        return bodies;
    }
}
