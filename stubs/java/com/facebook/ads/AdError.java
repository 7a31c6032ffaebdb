// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk; an ad service, not rebuilt):
// called members only. No network: a load succeeds at once (posted to the main thread) with a plain placeholder
// ad, so the app's own show, click and close paths run.
package com.facebook.ads;

public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
