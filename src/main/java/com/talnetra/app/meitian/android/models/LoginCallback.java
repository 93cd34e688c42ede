package com.talnetra.app.meitian.android.models;

public interface LoginCallback {
    /**
     * errorTitle is null in every call made by UserManager.
     */
    public void onResult(boolean success, String errorTitle);
}
