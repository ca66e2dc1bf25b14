// Stand-in for the Unity Ads SDK's banner (not served here): load() fills the banner with a plain box
// of its size and reports it loaded.
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    private final String placementId;
    private final UnityBannerSize size;
    private IListener listener;

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);
    }

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
    }

    public String getPlacementId() {
        return placementId;
    }

    public IListener getListener() {
        return listener;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /** Releases the banner: it reports nothing more. */
    public void destroy() {
        // Only drops the listener; the SDK also frees the ad's views.
        listener = null;
    }

    /**
     * Never reports shown, clicked or failed; the SDK fetches an ad and may fail.
     */
    public void load() {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(size.getWidth() * density));
        setMinimumHeight(Math.round(size.getHeight() * density));
        setBackgroundColor(0xFFB0BEC5);
        post(() -> {
            if (listener != null) {
                listener.onBannerLoaded(this);
            }
        });
    }
}
