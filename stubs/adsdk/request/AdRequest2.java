// Stand-in for the ad SDK's one-id load request: asks the ad manager to load that ad.
package adsdk.request;

import com.myad.AdManager;

import e.c.c_2;
import e.c.d_2;

public class AdRequest2 {
    private final String adId;

    public AdRequest2(String adId) { this.adId = adId; }

    public boolean request(boolean force) {
        AdManager m = AdManager.peek();
        if (m == null || (!force && m.isAdReady(new d_2(adId)))) return false;
        m.loadAd(new c_2(new d_2(adId), null));
        return true;
    }
}
