// Stand-in for the Windmill ad SDK: an error answered by a load or a show.
package com.windmill.sdk;

public class WindMillError {
    public static final int ERROR_PLACEMENT_EMPTY = 1001;
    public static final int ERROR_AD_NOT_READY = 1002;

    private final String message;

    /**
     * The error code is dropped here; the SDK keeps it and returns it from getErrorCode.
     */
    public WindMillError(int errorCode, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
