// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): the ad sizes the app asks
// for.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
