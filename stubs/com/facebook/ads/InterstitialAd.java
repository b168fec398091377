// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): its load always
// fails with no fill, so there is never an ad to show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.postNoFill(this, listener);
    }

    public void show() {
    }
}
