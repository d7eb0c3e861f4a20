// Stand-in for Google Mobile Ads' banner view: a loaded ad shows a plain grey "Ad" box.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private TextView label;

    public AdView(Context context) { super(context); }

    public String getAdUnitId() { return adUnitId; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public AdSize getAdSize() { return adSize; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    /**
     * Unlike Mobile Ads, which throws when size or unit id is unset, this fetches nothing and just
     * adds a grey box.
     */
    public void loadAd(AdRequest r) {
        if (label == null) {
            label = new TextView(getContext());
            label.setText("Ad");
            label.setGravity(Gravity.CENTER);
            label.setBackgroundColor(Color.LTGRAY);
            label.setTextColor(Color.BLACK);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void destroy() {
        removeAllViews();
        label = null;
    }
}
