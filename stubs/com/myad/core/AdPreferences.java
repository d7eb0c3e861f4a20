// Stand-in for the ad SDK's preferences: the app's stored region, bypass apps, counters and purchase token.
package com.myad.core;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {
    private final SharedPreferences prefs;

    private AdPreferences(Context c) { prefs = c.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE); }

    public static AdPreferences getInstance(Context c) { return new AdPreferences(c.getApplicationContext()); }

    public String getSelectedRegionId() { return prefs.getString("selected_region_id", null); }

    public void setSelectedRegionId(String v) { prefs.edit().putString("selected_region_id", v).apply(); }

    public String getSelectedRegionName() { return prefs.getString("selected_region_name", null); }

    public void setSelectedRegionName(String v) { prefs.edit().putString("selected_region_name", v).apply(); }

    public String getBtAppsJson() { return prefs.getString("bt_apps", null); }

    public void setBtAppsJson(String v) { prefs.edit().putString("bt_apps", v).apply(); }

    public String getCountry() { return prefs.getString("country", ""); }

    public int getCount() { return prefs.getInt("count", 0); }

    public void setCount(int v) { prefs.edit().putInt("count", v).apply(); }

    public long getLastShownTime() { return prefs.getLong("last_shown_time", 0L); }

    public void setLastShownTime(long v) { prefs.edit().putLong("last_shown_time", v).apply(); }

    public String getPurchaseToken() { return prefs.getString("purchase_token", null); }

    public void setPurchaseToken(String v) { prefs.edit().putString("purchase_token", v).apply(); }
}
