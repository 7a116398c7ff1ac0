// Stands in for Audience Network's com.facebook.ads.AdError: why no ad came.
package com.facebook.ads;

/**
 * Why no ad came: a code and a message.
 */
public class AdError {
    /** No ad was found for the placement. */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** Returns the message. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
