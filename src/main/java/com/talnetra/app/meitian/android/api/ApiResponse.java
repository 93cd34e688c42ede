/*
 * Mutable result holder filled during parsing. Its defaults read as a failure.
 */
package com.talnetra.app.meitian.android.api;

import com.android.volley.VolleyError;

public final class ApiResponse {
    public String message = "failed";
    public boolean success;
    public Object data;
    public String next;

    /**
     * Ignores the error and returns those defaults.
     */
    public static ApiResponse generateErrorResponse(VolleyError error) {
        return new ApiResponse();
    }
}
