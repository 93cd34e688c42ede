// Stand-in for the Alimama (阿里妈妈 MMU) ad SDK, not served by any registry: a failed ad request.
package com.alimama.config;

public class MMUError {
    private final String message;

    public MMUError(String message) {
        this.message = message;
    }

    public String getMsg() {
        return message;
    }
}
