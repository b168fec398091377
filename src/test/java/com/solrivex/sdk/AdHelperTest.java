/*
 * Robolectric tests of the order in which the ad helper falls back from one network to the other.
 * Each test makes one load call, then steps the main looper one task at a time with answer.
 * Between steps it checks which ad view sits in the container and which lines were logged under
 * the "AdHelper" tag. The last test checks that the settings screen hides its ad frames once their
 * loads fail.
 */
package com.solrivex.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.teldaren.flashlight.R;
import com.teldaren.flashlight.TestApp;
import com.teldaren.flashlight.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Every ad load fails here (no ad server), so each call runs its own fallback chain. */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    /**
     * Alias for the Kotlin companion, so the calls read like static ones from Java.
     */
    private static final AdHelper.Companion ADS = AdHelper.Companion;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // Cleared after the activity is built, so log lines written during setup stay out of the
        // compared lists.
        ShadowLog.clear();
    }

    private static List<String> logs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdHelper")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Runs exactly one queued main-looper task, which these tests treat as one ad network
     * answering; running them all at once would skip the in-between states the tests check.
     */
    private static void answer() {
        shadowOf(getMainLooper()).runOneTask();
    }

    @Test
    public void bannerSwapsTheFailedFacebookViewForAdmob() {
        // The Facebook view is added as soon as the call returns, before any answer, which the
        // first two asserts check.
        AdHelper.Companion.BannerAdResult result = ADS.loadBannerAds(activity, container, "fb", "admob");
        assertEquals(1, container.getChildCount());
        assertSame(result.getFacebook(), container.getChildAt(0));
        // The first answer swaps the Facebook view for the AdMob one rather than adding it: the
        // child count stays one.
        answer();
        assertEquals(1, container.getChildCount());
        assertSame(result.getAdmob(), container.getChildAt(0));
        assertEquals("admob", result.getAdmob().getAdUnitId());
        answer();
        assertEquals(List.of("Can not load fb banner ad: No fill", "Can not load admob banner: 3"), logs());
    }

    @Test
    public void nativeAddsAdmobOnlyAfterFacebookFailed() {
        AdHelper.Companion.NativeAdResult result = ADS.loadNativeAds(activity, container, "fb", "admob",
                com.facebook.ads.NativeAdView.Type.HEIGHT_300, com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        // Unlike the banner, the native path adds nothing to the container until Facebook has
        // failed.
        assertEquals(0, container.getChildCount());
        answer();
        assertSame(result.getAdmob(), container.getChildAt(0));
        answer();
        assertEquals(List.of("Can not load fb native ad: No fill", "Can not load admob banner: 3"), logs());
    }

    @Test
    public void facebookNativeLeavesTheContainerAsItWas() {
        ADS.loadFacebookNativeAdTo(activity, container, "fb", com.facebook.ads.NativeAdView.Type.HEIGHT_120);
        // idle runs every queued task, since no in-between state is checked here.
        shadowOf(getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
        assertEquals(List.of("Can not load facebook native: No fill"), logs());
    }

    @Test
    public void admobBannerAddsItsViewAtOnce() {
        View view = ADS.loadAdmobBannerTo(activity, container, "admob", com.google.android.gms.ads.AdSize.BANNER);
        assertSame(view, container.getChildAt(0));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("Can not load facebook InterstitialAd: 3"), logs());
    }

    @Test
    public void twoInterstitialsAskFacebookOnlyAfterAdmobAnswered() {
        // AdMob is asked first, and Facebook only after AdMob's answer, so after one step only the
        // AdMob line has been logged.
        ADS.showTwoInterstitialAds(activity, "fb", "admob");
        answer();
        assertEquals(List.of("Can not load admob InterstitialAd: 3"), logs());
        answer();
        assertEquals(List.of("Can not load admob InterstitialAd: 3", "Can not load FB InterstitialAd: No fill"), logs());
    }

    @Test
    public void oneInterstitialAsksAdmobOnlyAfterFacebookFailed() {
        AdHelper.Companion.InterstitialAdResult result = ADS.showOneInterstitialAds(activity, "fb", "admob");
        // The AdMob ad object exists with the given unit id as soon as the call returns, though
        // the log shows it is asked only after Facebook's failure.
        assertEquals("admob", result.getAdmob().getAdUnitId());
        answer();
        assertEquals(List.of("Can not load FB InterstitialAd: No fill"), logs());
        answer();
        assertEquals(List.of("Can not load FB InterstitialAd: No fill", "Can not load admob InterstitialAd: 3"), logs());
    }

    @Test
    public void singleInterstitialsLoadTheirOneAd() {
        ADS.showFacebookInterstitialAds(activity, "fb");
        assertEquals("admob", ADS.showAdmobInterstitialAd(activity, "admob").getAdUnitId());
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("Can not load FB InterstitialAd: No fill", "Can not load facebook InterstitialAd: 3"), logs());
    }

    @Test
    public void settingsScreenHidesItsAdContainersWhenTheirLoadsFail() {
        // Builds the real settings screen; once its loads fail, the banner frame still holds the
        // AdMob view but is GONE, and the native frame is GONE too.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        FrameLayout banner = main.findViewById(R.id.adView);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.native_fb).getVisibility());
    }
}
