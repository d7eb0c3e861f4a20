// Stand-in for the ad SDK's manager: loads are ready at once; a shown ad is a plain "Ad" box.
package com.myad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.myad.model.Result;

import e.c.c_2;
import e.c.d_2;

import java.util.HashSet;
import java.util.Set;

public class AdManager {
    private static AdManager instance;
    private final Result config = new Result();
    private final Set<d_2> ready = new HashSet<>();

    public static synchronized AdManager getInstance(Context c) {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public static synchronized AdManager peek() { return instance; }

    public Result getConfig() { return config; }

    public boolean isAdReady(d_2 id) { return ready.contains(id); }

    public void loadAd(c_2 req) {
        ready.add(req.getAdId());
        if (req.getCallback() != null) req.getCallback().onAdLoaded(req.getAdId().getId());
    }

    public boolean show(d_2 id, ViewGroup container) {
        if (!ready.remove(id)) return false;
        TextView ad = new TextView(container.getContext());
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setPadding(16, 16, 16, 16);
        ad.setBackgroundColor(Color.rgb(255, 224, 130));
        ad.setTextColor(Color.BLACK);
        container.addView(ad);
        return true;
    }
}
