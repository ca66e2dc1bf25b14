/*
 * Keeps at most one app-open ad and cycles it: init starts a load, the load callback stores the
 * ad, showAdIfAvailable hands it to the SDK, and either close callback drops it and loads the
 * next. The three fields are all the state, shared by the public call and the SDK callbacks, and
 * each callback clears the flag its path set.
 */
package vn.com.elnetec.fvedict.ui

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Keeps one app-open ad loaded and shows it when the app comes to the foreground. After an ad is
 * dismissed or fails to show, the next one is loaded.
 */
class AppOpenAdManager(private val context: Context) {
    private var appOpenAd: AppOpenAd? = null
    private var isLoadingAd = false
    private var isShowingAd = false

    init {
        loadAd()
    }

    private fun loadAd() {
        // A pending load or an ad in hand means nothing to do, so repeated show calls start no
        // second request.
        if (isLoadingAd || appOpenAd != null) {
            return
        }
        isLoadingAd = true
        AppOpenAd.load(
            context, AD_UNIT_ID, AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoadingAd = false
                    Log.d(TAG, "App open ad loaded")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // No retry here; the next attempt comes from the next showAdIfAvailable call
                    // that finds no ad.
                    isLoadingAd = false
                    Log.w(TAG, "App open ad failed to load: ${loadAdError.message}")
                }
            })
    }

    /** Shows the loaded ad unless one is showing; with none loaded, asks for one and shows nothing. */
    fun showAdIfAvailable(activity: Activity) {
        // A second foreground event while an ad is up shows nothing.
        if (isShowingAd) {
            return
        }
        val ad = appOpenAd
        if (ad == null) {
            loadAd()
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "App open ad shown")
            }

            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "App open ad dismissed")
                onAdClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.w(TAG, "App open ad failed to show: ${adError.message}")
                onAdClosed()
            }
        }
        // Set before show, since onAdClosed clears it; if it were set after, a callback run inside
        // show would leave it stuck at true.
        isShowingAd = true
        ad.show(activity)
    }

    private fun onAdClosed() {
        appOpenAd = null
        isShowingAd = false
        loadAd()
    }

    private companion object {
        const val TAG = "AppOpenAdManager"
        const val AD_UNIT_ID = "ca-app-pub-3940256099942544/9257395921"
    }
}
