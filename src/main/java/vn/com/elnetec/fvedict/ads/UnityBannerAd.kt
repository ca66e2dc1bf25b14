/*
 * Provides two Compose wrappers that each place a Unity Ads banner view inside a FrameLayout, one
 * at 300 by 250 and one at 320 by 50. Each composable first finds the hosting Activity by walking
 * the Context wrapper chain. It then starts the SDK in a launched effect if the SDK is not already
 * running. Finally it builds the banner through the AndroidView factory, which attaches a logging
 * listener and starts loading before returning the container. When the view leaves composition,
 * the first child of that container is destroyed.
 */
package vn.com.elnetec.fvedict.ads

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import android.widget.FrameLayout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

/**
 * Shows the 300 by 250 banner, and returns early without emitting any UI when no Activity can be
 * found.
 */
@Composable
fun SmartUnityBannerAd(
    adUnitId: String = "Banner_Android",
    gameId: String = "YOUR_UNITY_GAME_ID",
    testMode: Boolean = false
) {
    val context = LocalContext.current
    // The unwrapped Activity, rather than the composition context, is the object handed to both
    // the SDK and the banner view.
    val activity = context.getActivity()

    if (activity == null) {
        Log.e("UnityAds", "Không thể lấy Activity từ Context!")
        return
    }

    // Keyed on Unit, so this runs once each time the composable enters composition rather than on
    // every recomposition; the isInitialized check skips starting the SDK a second time when the
    // application has already done so.
    LaunchedEffect(Unit) {
        if (!UnityAds.isInitialized()) {
            UnityAds.initialize(activity, gameId, testMode)
        }
    }

    // The factory runs once for this view, so the banner is created and loaded a single time per
    // composition entry.
    AndroidView(
        factory = { ctx ->
            // Tạo FrameLayout chứa banner
            createSmartUnityBanner(activity, adUnitId)
        },
        // The banner is destroyed when it leaves composition.
        onRelease = { (it.getChildAt(0) as BannerView).destroy() }
    )
}

/**
 * Follows the same flow as the composable above, but with the 320 by 50 banner size.
 */
@Composable
fun UnityBannerAd(
    adUnitId: String = "Banner_Android",
    gameId: String = "YOUR_UNITY_GAME_ID",
    testMode: Boolean = false
) {
    val context = LocalContext.current
    val activity = context.getActivity()

    if (activity == null) {
        Log.e("UnityAds", "Không thể lấy Activity từ Context!")
        return
    }

    LaunchedEffect(Unit) {
        if (!UnityAds.isInitialized()) {
            UnityAds.initialize(activity, gameId, testMode)
        }
    }

    AndroidView(
        factory = { ctx ->
            // Tạo FrameLayout chứa banner
            createUnityBanner(activity, adUnitId)
        },
        // The banner is destroyed when it leaves composition.
        onRelease = { (it.getChildAt(0) as BannerView).destroy() }
    )
}

// Hàm extension để lấy Activity từ Context
fun Context.getActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

// Hàm tạo banner đơn giản
private fun createUnityBanner(activity: Activity, adUnitId: String): FrameLayout {

    val bannerView = BannerView(activity, adUnitId, UnityBannerSize(320, 50))

    val frameLayout = FrameLayout(activity)

    // The listener only logs events; a load failure leaves the empty container in place.
    bannerView.listener = object : BannerView.IListener {
        override fun onBannerLoaded(bannerView: BannerView) {
            Log.d("UnityAds", "Banner loaded: ${bannerView.placementId}")
        }

        override fun onBannerFailedToLoad(bannerView: BannerView, errorInfo: BannerErrorInfo) {
            Log.e("UnityAds", "Banner failed: ${errorInfo.errorMessage}")
        }

        override fun onBannerShown(bannerAdView: BannerView?) = Unit
        override fun onBannerClick(bannerView: BannerView) {
            Log.d("UnityAds", "Banner clicked")
        }

        override fun onBannerLeftApplication(bannerView: BannerView) {
            Log.d("UnityAds", "Banner left application")
        }
    }

    // Loading starts before the view is attached to the layout, and the banner becomes the
    // container's only child, which is why onRelease finds it at index 0.
    bannerView.load()
    frameLayout.addView(bannerView, FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
    ))

    return frameLayout
}

// Hàm tạo banner đơn giản
private fun createSmartUnityBanner(activity: Activity, adUnitId: String): FrameLayout {

    // Differs from createUnityBanner only in this 300 by 250 size.
    val bannerView = BannerView(activity, adUnitId, UnityBannerSize(300, 250))

    val frameLayout = FrameLayout(activity)

    bannerView.listener = object : BannerView.IListener {
        override fun onBannerLoaded(bannerView: BannerView) {
            Log.d("UnityAds", "Banner loaded: ${bannerView.placementId}")
        }

        override fun onBannerFailedToLoad(bannerView: BannerView, errorInfo: BannerErrorInfo) {
            Log.e("UnityAds", "Banner failed: ${errorInfo.errorMessage}")
        }

        override fun onBannerShown(bannerAdView: BannerView?) = Unit
        override fun onBannerClick(bannerView: BannerView) {
            Log.d("UnityAds", "Banner clicked")
        }

        override fun onBannerLeftApplication(bannerView: BannerView) {
            Log.d("UnityAds", "Banner left application")
        }
    }

    bannerView.load()
    frameLayout.addView(bannerView, FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
    ))

    return frameLayout
}
