// Stand-in for the ad SDK's callback hub: fans ad events out to registered listeners.
package adsdk;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdCallbackManager {
    public interface Listener {
        void onAdLoaded(String adId);

        void onAdFailed(String adId);

        void onAdClosed(String adId);
    }

    private static final Set<Listener> listeners = new LinkedHashSet<>();

    public static synchronized void register(Listener l) { listeners.add(l); }

    public static synchronized void unregister(Listener l) { listeners.remove(l); }

    private static synchronized ArrayList<Listener> copy() { return new ArrayList<>(listeners); }

    public static void notifyAdLoaded(String adId) { for (Listener l : copy()) l.onAdLoaded(adId); }

    public static void notifyAdFailed(String adId) { for (Listener l : copy()) l.onAdFailed(adId); }

    public static void notifyAdClosed(String adId) { for (Listener l : copy()) l.onAdClosed(adId); }
}
