// Stand-in for the ad SDK's load request: an ad id and its callback.
package e.c;

import com.myad.AdListener;

public class c_2 {
    private final d_2 adId;
    private final AdListener callback;

    public c_2(d_2 adId, AdListener callback) { this.adId = adId; this.callback = callback; }

    public d_2 getAdId() { return adId; }

    public AdListener getCallback() { return callback; }
}
