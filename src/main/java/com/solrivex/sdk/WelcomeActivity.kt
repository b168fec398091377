package com.solrivex.sdk

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Splash screen: shows the app's name with a container for a native ad, asks [AdHelper] for the
 * ads with the keys the subclass gives, then hands on to [nextActivity] after [SPLASH_DELAY_MS].
 */
abstract class WelcomeActivity : AppCompatActivity() {

    abstract val fbInterstitialAdKey: String
    abstract val admobInterstitialAdKey: String
    abstract val fbNativeAdKey: String
    abstract val admobBannerKey: String

    abstract fun nextActivity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        val name = TextView(this)
        name.text = applicationInfo.loadLabel(packageManager)
        name.textSize = 28f
        name.gravity = Gravity.CENTER
        layout.addView(name)
        val adContainer = FrameLayout(this)
        layout.addView(adContainer)
        setContentView(layout)

        // The ad calls come after setContentView, so the container they fill is already part of
        // the shown layout.
        AdHelper.loadNativeAds(this, adContainer, fbNativeAdKey, admobBannerKey)
        AdHelper.showOneInterstitialAds(this, fbInterstitialAdKey, admobInterstitialAdKey)
        // The hand-off does not wait for the ads: nextActivity runs on the main thread 3000 ms
        // after onCreate, loaded or not.
        Handler(Looper.getMainLooper()).postDelayed({ nextActivity() }, SPLASH_DELAY_MS)
    }

    companion object {
        const val SPLASH_DELAY_MS = 3000L
    }
}
