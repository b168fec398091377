/*
 * Loads Facebook Audience Network and Google AdMob ads into Android view containers or as
 * full-screen interstitials. Every loader builds its ad objects, attaches listeners, starts a
 * request and returns at once. The visible work happens later inside listener callbacks: adding
 * views to the caller's container, switching to the other network, or showing an interstitial. The
 * fallback pairs try Facebook first and turn to AdMob on its error, while showTwoInterstitialAds
 * asks AdMob first and then Facebook. Each loader returns its ad objects so the caller keeps a
 * handle to them, including fallback objects that may never be loaded.
 */
package com.solrivex.sdk

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdView
import com.google.android.gms.ads.AdSize

/**
 * Holds no state of its own; every loader is in the companion object, so callers use
 * AdHelper.loadBannerAds(...) and the others without creating an instance.
 */
class AdHelper {

    companion object {

        /**
         * Pairs the Facebook banner, which is placed in the container immediately, with the AdMob
         * banner, which is attached and loaded only after Facebook reports an error.
         */
        class BannerAdResult(
                val facebook: com.facebook.ads.AdView,
                val admob: com.google.android.gms.ads.AdView
        )

        /**
         * Neither view is in the container when this is returned; the Facebook render or the AdMob
         * view is added later by the native ad's callbacks.
         */
        class NativeAdResult(
                val facebook: NativeAd,
                val admob: com.google.android.gms.ads.AdView
        )

        /**
         * Returned by both paired interstitial loaders; which of the two objects is actually
         * loaded and shown depends on the method that built it.
         */
        class InterstitialAdResult(
                val facebook: InterstitialAd,
                val admob: com.google.android.gms.ads.InterstitialAd
        )

        /**
         * load banner với ưu tiên từ facebook -> admob
         * */
        fun loadBannerAds(
                context: Context,
                container: ViewGroup,
                keyFb: String,
                keyAdmob: String
        ): BannerAdResult {
            /**
             * The AdMob banner is fully configured here, but it is neither attached nor loaded
             * until the Facebook error callback below runs.
             */
            val admobAdView = com.google.android.gms.ads.AdView(context)
            /**
             * AdSize.BANNER is 320x50 dp, which matches the 50 dp height of the Facebook
             * BANNER_HEIGHT_50 view it replaces, so the swap keeps the slot height.
             */
            admobAdView.adSize = AdSize.BANNER
            admobAdView.adUnitId = keyAdmob
            admobAdView.adListener = object : com.google.android.gms.ads.AdListener() {
                override fun onAdFailedToLoad(error: Int) {
                    Log.e("AdHelper", "Can not load admob banner: $error")
                }
            }

            val adView = com.facebook.ads.AdView(
                    context, keyFb,
                    com.facebook.ads.AdSize.BANNER_HEIGHT_50
            )

            adView.setAdListener(object : AdListener {
                override fun onAdClicked(p0: Ad?) {
                }

                // On a Facebook failure, the Facebook view is swapped out of the container for the
                // AdMob one before AdMob is requested, so the slot ends up holding the fallback
                // banner instead of the empty Facebook view.
                override fun onError(p0: Ad, error: AdError) {
                    Log.e("AdHelper", "Can not load fb banner ad: ${error.errorMessage}")
                    // addView throws IllegalStateException when the AdMob view already has a
                    // parent, for example if this callback runs a second time. The exception is
                    // swallowed, and the AdMob request below still runs.
                    try {
                        container.removeView(adView)
                        container.addView(admobAdView)
                    } catch (e: IllegalStateException) {
                        e.message
                    }
                    val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
                    admobAdView.loadAd(adRequest)
                }

                override fun onAdLoaded(p0: Ad?) {
                }

                override fun onLoggingImpression(p0: Ad?) {
                }

            })
            /**
             * The Facebook view enters the container before loading starts, so it already occupies
             * the slot while the request is pending.
             */
            container.addView(adView)
            adView.loadAd()
            /**
             * Returns before any network has answered; the outcome shows up only through the
             * listeners set above.
             */
            return BannerAdResult(adView, admobAdView)
        }

        /**
         * load quảng cáo native, ưu tiên facebook, lỗi thì dùng admob
         * @param fbSize facebook native có size tùy chỉnh, xem thêm [NativeAdView.Type]
         * @param admobSize kích thước quảng cáo admob load ví dụ: [AdSize.MEDIUM_RECTANGLE]
         *
         * */
        fun loadNativeAds(
                context: Context,
                container: ViewGroup,
                keyFb: String,
                keyAdmob: String,
                fbSize: NativeAdView.Type = NativeAdView.Type.HEIGHT_300,
                admobSize: com.google.android.gms.ads.AdSize = AdSize.MEDIUM_RECTANGLE
        ): NativeAdResult {
            // The fallback works as in loadBannerAds, except that nothing is placed in the
            // container until one of the networks answers.
            val admobAdView = com.google.android.gms.ads.AdView(context)
            admobAdView.adSize = admobSize
            admobAdView.adUnitId = keyAdmob
            admobAdView.adListener = object : com.google.android.gms.ads.AdListener() {
                override fun onAdFailedToLoad(error: Int) {
                    Log.e("AdHelper", "Can not load admob banner: $error")
                }
            }
            val nativeAd = NativeAd(context, keyFb)
            nativeAd.setAdListener(object : AdListener {
                override fun onError(ad: Ad, error: AdError) {
                    Log.e("AdHelper", "Can not load fb native ad: ${error.errorMessage}")
                    // No removal step is needed here, because the Facebook view is added only on
                    // success and so is never present when this error path runs.
                    container.addView(admobAdView)
                    val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
                    admobAdView.loadAd(adRequest)
                }

                override fun onAdLoaded(ad: Ad) {
                    // Rendering waits for onAdLoaded because the native ad has no content to lay
                    // out before then. Each call to this callback appends another rendered view to
                    // the container.
                    val adView = NativeAdView.render(context, nativeAd, fbSize, null)
                    container.addView(adView)
                }

                override fun onAdClicked(ad: Ad) {

                }

                override fun onLoggingImpression(ad: Ad) {
                }
            })
            // The listener is set before loadAd, so a fast response still reaches onError or
            // onAdLoaded.
            nativeAd.loadAd()
            return NativeAdResult(nativeAd, admobAdView)
        }

        /**
         * load quảng cáo native facebook
         * @param size kích thước quảng cáo facebook native, xem thêm [NativeAdView.Type]
         * */
        fun loadFacebookNativeAdTo(
                context: Context,
                container: ViewGroup,
                key: String,
                size: NativeAdView.Type =
                        NativeAdView.Type.HEIGHT_300
        ): NativeAd {
            // Facebook-only native loading: on error nothing is added to the container and only a
            // log line is written.
            val nativeAd = NativeAd(context, key)
            nativeAd.setAdListener(object : AdListener {
                override fun onError(ad: Ad, error: AdError) {
                    Log.e("AdHelper", "Can not load facebook native: ${error.errorMessage}")
                }

                override fun onAdLoaded(ad: Ad) {
                    val adView = NativeAdView.render(context, nativeAd, size, null)
                    container.addView(adView)
                }

                override fun onAdClicked(ad: Ad) {

                }

                override fun onLoggingImpression(ad: Ad) {
                }
            })
            nativeAd.loadAd()
            return nativeAd
        }

        /**
         * loader quảng cáo admob
         * @param size kích cỡ quảng cáo admob mặc định [AdSize.MEDIUM_RECTANGLE]
         * */
        fun loadAdmobBannerTo(
                context: Context,
                container: ViewGroup,
                key: String,
                size: com.google.android.gms.ads.AdSize =
                        AdSize.MEDIUM_RECTANGLE
        ): com.google.android.gms.ads.AdView {
            // Unlike the fallback loaders, this places the view in the container right after the
            // request starts, so it stays there even if the load fails.
            val adView = com.google.android.gms.ads.AdView(context)
            adView.adSize = size
            adView.adUnitId = key
            adView.adListener = object : com.google.android.gms.ads.AdListener() {
                override fun onAdFailedToLoad(error: Int) {
                    Log.e("AdHelper", "Can not load facebook InterstitialAd: $error")
                    super.onAdFailedToLoad(error)
                }
            }
            val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
            adView.loadAd(adRequest)
            container.addView(adView)
            return adView
        }

        /**
         * hiển thị facebook interstitial ad và admob interstitial
         * */
        fun showTwoInterstitialAds(
                context: Context,
                keyFb: String,
                keyAdmob: String
        ): InterstitialAdResult {
            // The Facebook interstitial is built first, but its load is deferred until the AdMob
            // callbacks below run, which makes AdMob the first network asked.
            val fbInterstitialAd = InterstitialAd(context, keyFb)
            fbInterstitialAd.setAdListener(object : InterstitialAdListener {
                override fun onInterstitialDisplayed(p0: Ad?) {
                }

                override fun onAdClicked(p0: Ad?) {
                }

                override fun onInterstitialDismissed(p0: Ad?) {
                }

                override fun onError(p0: Ad?, error: AdError) {
                    Log.e("AdHelper", "Can not load FB InterstitialAd: ${error.errorMessage}")
                }

                override fun onAdLoaded(p0: Ad?) {
                    fbInterstitialAd.show()
                }

                override fun onLoggingImpression(p0: Ad?) {
                }

            })
            val interstitialAd = com.google.android.gms.ads.InterstitialAd(context)
            interstitialAd.adUnitId = keyAdmob
            interstitialAd.adListener = object : com.google.android.gms.ads.AdListener() {
                // On AdMob success, both ads end up shown. The AdMob one is shown now and the
                // Facebook request starts, and its onAdLoaded then shows the Facebook one as well.
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    interstitialAd.show()
                    fbInterstitialAd.loadAd()
                }

                // On AdMob failure the Facebook request still starts, so the user can still get
                // the Facebook interstitial.
                override fun onAdFailedToLoad(error: Int) {
                    Log.e("AdHelper", "Can not load admob InterstitialAd: $error")
                    fbInterstitialAd.loadAd()
                    super.onAdFailedToLoad(error)
                }
            }
            interstitialAd.loadAd(com.google.android.gms.ads.AdRequest.Builder().build())
            return InterstitialAdResult(fbInterstitialAd, interstitialAd)
        }

        /**
         * hiển thị 1 trong bất kỳ 2 quảng cáo facebook, admob, lỗi thì hiển thị quảng cáo khác
         * */
        fun showOneInterstitialAds(
                context: Context, keyFb: String,
                keyAdmob: String
        ): InterstitialAdResult {
            // The AdMob interstitial is only prepared here. Its load is issued from the Facebook
            // onError callback, so AdMob is requested only when Facebook fails.
            val interstitialAd = com.google.android.gms.ads.InterstitialAd(context)
            interstitialAd.adUnitId = keyAdmob
            interstitialAd.adListener = object : com.google.android.gms.ads.AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    interstitialAd.show()
                }

                // At this point both networks have failed, so nothing is shown and only the two
                // log lines remain.
                override fun onAdFailedToLoad(error: Int) {
                    Log.e("AdHelper", "Can not load admob InterstitialAd: $error")
                    super.onAdFailedToLoad(error)
                }
            }
            val fbInterstitialAd = InterstitialAd(context, keyFb)
            fbInterstitialAd.setAdListener(object : InterstitialAdListener {
                override fun onInterstitialDisplayed(p0: Ad?) {
                }

                override fun onAdClicked(p0: Ad?) {
                }

                override fun onInterstitialDismissed(p0: Ad?) {
                }

                override fun onError(p0: Ad?, error: AdError) {
                    Log.e("AdHelper", "Can not load FB InterstitialAd: ${error.errorMessage}")
                    // This fresh request starts the AdMob fallback, and the AdMob onAdLoaded above
                    // then shows that ad.
                    interstitialAd.loadAd(com.google.android.gms.ads.AdRequest.Builder().build())
                }

                override fun onAdLoaded(p0: Ad?) {
                    fbInterstitialAd.show()
                }

                override fun onLoggingImpression(p0: Ad?) {
                }

            })
            // Facebook is asked first, and on success it is the only network contacted.
            fbInterstitialAd.loadAd()
            return InterstitialAdResult(fbInterstitialAd, interstitialAd)
        }

        /**
         * load quảng cáo facebook, ở sự kiện load xong tự hiển thị
         * */
        fun showFacebookInterstitialAds(context: Context, key: String): InterstitialAd {
            // Display is tied to load completion, so the ad appears whenever the network answers
            // rather than at a moment the caller chooses.
            val interstitialAd = InterstitialAd(context, key)
            interstitialAd.setAdListener(object : InterstitialAdListener {
                override fun onInterstitialDisplayed(p0: Ad?) {
                }

                override fun onAdClicked(p0: Ad?) {
                }

                override fun onInterstitialDismissed(p0: Ad?) {
                }

                override fun onError(p0: Ad?, error: AdError) {
                    Log.e("AdHelper", "Can not load FB InterstitialAd: ${error.errorMessage}")
                }

                override fun onAdLoaded(p0: Ad?) {
                    interstitialAd.show()
                }

                override fun onLoggingImpression(p0: Ad?) {
                }

            })
            // The listener is attached before loadAd, so the onAdLoaded that triggers show()
            // cannot be missed.
            interstitialAd.loadAd()
            return interstitialAd
        }

        /**
         * load quảng cáo admob, ở sự kiện load xong tự hiển thị
         * */
        fun showAdmobInterstitialAd(
                context: Context,
                key: String
        ): com.google.android.gms.ads.InterstitialAd {
            // This is the AdMob counterpart of showFacebookInterstitialAds: it requests one
            // interstitial and shows it as soon as it loads, with no fallback on failure.
            val interstitialAd = com.google.android.gms.ads.InterstitialAd(context)
            interstitialAd.adUnitId = key
            interstitialAd.adListener = object : com.google.android.gms.ads.AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    interstitialAd.show()
                }

                override fun onAdFailedToLoad(error: Int) {
                    Log.e("AdHelper", "Can not load facebook InterstitialAd: $error")
                    super.onAdFailedToLoad(error)
                }
            }

            // A new default AdRequest is built for this single load. The returned object is the
            // same one whose listener will call show().
            interstitialAd.loadAd(com.google.android.gms.ads.AdRequest.Builder().build())
            return interstitialAd
        }
    }
}
