// Stand-in for the Unity Ads SDK (not served here): start-up has nothing to do and reports done.
package com.unity3d.ads;

import android.content.Context;

public final class UnityAds {
    private static boolean initialized;

    private UnityAds() {
    }

    public enum UnityAdsInitializationError {
        INTERNAL_ERROR
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        // Reports at once on the calling thread; the SDK reports later.
        initialized = true;
        if (listener != null) {
            listener.onInitializationComplete();
        }
    }

    public static void initialize(Context context, String gameId, boolean testMode) {
        initialize(context, gameId, testMode, null);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
