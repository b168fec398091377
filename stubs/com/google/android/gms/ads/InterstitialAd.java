// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): its load always fails
// with no fill, so there is never an ad to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * An unset unit id passes here; the SDK throws.
     */
    public void loadAd(AdRequest adRequest) {
        AdRequest.postNoFill(this::getAdListener);
    }

    public void show() {
    }
}
