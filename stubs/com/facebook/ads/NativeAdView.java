// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): renders a native
// ad as an empty view of the type's height.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public enum Type {
        HEIGHT_120(120), HEIGHT_300(300);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }

    /** The attributes (always null in this app) would style the view; the stand-in has none. */
    public static View render(Context context, NativeAd nativeAd, Type type, Object attributes) {
        View view = new View(context);
        // Pixels here; the SDK sizes these types in dp.
        view.setMinimumHeight(type.height);
        return view;
    }
}
