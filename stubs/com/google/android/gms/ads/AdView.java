// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): an empty banner view
// whose load always fails with no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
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
     * Unset size or unit id passes here; the SDK throws.
     */
    public void loadAd(AdRequest adRequest) {
        AdRequest.postNoFill(this::getAdListener);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
