/*
 * Reports whether a crumb fetch succeeded.
 */
package com.talnetra.app.meitian.android.application;

public interface CrumbCallback {

    void onResult(boolean success);
}
