// Stand-in for the ad SDK's load callback.
package com.myad;

public interface AdListener {
    void onAdLoaded(String adId);

    void onAdFailed(String adId);

    void onAdClosed(String adId);
}
