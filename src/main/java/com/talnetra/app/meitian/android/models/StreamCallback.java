package com.talnetra.app.meitian.android.models;

public interface StreamCallback
{

    /**
     * refreshed is true when a first page replaced the list.
     */
    public abstract void onResult(boolean success, boolean refreshed, String message);
}
