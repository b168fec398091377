// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): its load always
// fails with no fill.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.postNoFill(this, listener);
    }

    public void destroy() {
        listener = null;
    }
}
