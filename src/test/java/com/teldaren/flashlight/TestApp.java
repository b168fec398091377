package com.teldaren.flashlight;

import com.teldaren.flashlight.alert.FlashManager;
import com.teldaren.flashlight.utils.SharePreferenceUtils;

import java.lang.reflect.Field;

/** Robolectric keeps static fields between tests: the app's process-wide state starts anew. */
public final class TestApp {

    public static void reset() throws Exception {
        Field prefs = SharePreferenceUtils.class.getDeclaredField("sharePreferenceUtils");
        prefs.setAccessible(true);
        prefs.set(null, null);
        FlashManager.instance = null;
        NotificationService.isActive = false;
    }
}
