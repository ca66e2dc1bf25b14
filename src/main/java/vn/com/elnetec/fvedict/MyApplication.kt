/*
 * Starts the Unity Ads SDK once, when the application process is created, and registers the
 * application itself as the listener that logs whether startup succeeded or failed.
 */
package vn.com.elnetec.fvedict

import android.app.Application

import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds

class MyApplication : Application(), IUnityAdsInitializationListener {
    override fun onCreate() {
        super.onCreate()

        val gameId = "YOUR_UNITY_GAME_ID"
        val testModeEnabled = false

        // Passing this as the last argument sends the outcome to the two callbacks below.
        UnityAds.initialize(this, gameId, testModeEnabled, this)
    }

    override fun onInitializationComplete() {
        // SDK đã init thành công
        println("Initialization successful")
    }

    override fun onInitializationFailed(
        error: UnityAds.UnityAdsInitializationError,
        message: String
    ) {
        // SDK init thất bại
        println("Initialization failed: $message")
    }
}
