package com.talnetra.app.meitian.android.api;

public final class ApiResponse {
    public String message = "failed";
    public boolean success;
    public Object data;
    public String next;
}
