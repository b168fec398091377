// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt). With no ad server
// here every load fails with NO_FILL, reported later on the main looper as the SDK calls back.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    /**
     * Message only; the SDK's AdError also carries a code.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Reports NO_FILL for the ad to its listener, as each stand-in ad's loadAd() does. */
    static void postNoFill(Ad ad, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(ad, NO_FILL));
    }
}
