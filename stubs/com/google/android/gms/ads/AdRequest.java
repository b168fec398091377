// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt). With no ad server here
// every load fails with ERROR_CODE_NO_FILL, reported later on the main looper as the SDK calls
// back, to the listener set by then.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Reports no fill to the listener that the ad holds when the callback runs. */
    static void postNoFill(Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener.get() != null) {
                listener.get().onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }
}
