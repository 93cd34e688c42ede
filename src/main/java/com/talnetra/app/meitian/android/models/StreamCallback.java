package com.talnetra.app.meitian.android.models;

public interface StreamCallback
{

    /**
     * flag1 is true when a first page replaced the list.
     */
    public abstract void onResult(boolean flag, boolean flag1, String s);
}
