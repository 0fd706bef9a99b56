/*
 * Stand-in for the User Messaging Platform (consent), which cannot be had here (see
 * UserMessagingPlatform): only the members that the app calls.
 */
package com.google.android.ump;

public final class FormError {
    private final int errorCode;

    public FormError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
