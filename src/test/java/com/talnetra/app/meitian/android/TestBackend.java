/*
 * Test helper: starts the replacement of the app's backend (stubs/com/talnetra/backend) once per
 * JVM on a free loopback port and sets http.proxyHost/http.proxyPort, so that every http:// host
 * the app names reaches it.
 */
package com.talnetra.app.meitian.android;

import com.talnetra.backend.BackendServer;

import java.io.IOException;

public final class TestBackend {

    // kept in a system property: Robolectric loads this class again in each sandbox
    private static final String PORT = "meitian.backend.port";

    private TestBackend() {
    }

    /** Starts the backend unless this JVM runs one already; returns its port. */
    public static synchronized int start() {
        String port = System.getProperty(PORT);
        if (port == null) {
            try {
                port = String.valueOf(BackendServer.start(0).port());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(PORT, port);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        return Integer.parseInt(port);
    }

    /** The captcha text the backend issued for this captcha id (also printed to its log). */
    public static String captcha(String captchaId) {
        return System.getProperty("backend.captcha." + captchaId);
    }

    /** The last SMS code the backend issued for this phone number (also printed to its log). */
    public static String smsCode(String phoneNumber) {
        return System.getProperty("backend.sms." + phoneNumber);
    }
}
