/*
 * Welcome screen built on a library base class. It supplies the ad key strings the base class asks
 * for, and when the base class calls nextActivity it opens MainActivity and finishes, so Back does
 * not return here.
 */
package com.teldaren.flashlight.activities;

import android.content.Intent;

import com.solrivex.sdk.WelcomeActivity;

import org.jetbrains.annotations.NotNull;

public class SplashScreenActivity extends WelcomeActivity {

    @Override
    public void nextActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @NotNull
    @Override
    public String getFbInterstitialAdKey() {
        return "YOUR_FB_INTERSTITIAL_AD_KEY";
    }

    @NotNull
    @Override
    public String getAdmobInterstitialAdKey() {
        return "YOUR_ADMOB_INTERSTITIAL_AD_KEY";
    }

    @NotNull
    @Override
    public String getFbNativeAdKey() {
        return "YOUR_FB_NATIVE_AD_KEY";
    }

    @NotNull
    @Override
    public String getAdmobBannerKey() {
        return "YOUR_ADMOB_BANNER_KEY";
    }
}
