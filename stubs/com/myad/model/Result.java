// Stand-in for the ad SDK's config: the stand-in turns the ad slots on.
package com.myad.model;

public class Result {
    public boolean splash_native = true;
    public boolean homeBannerShow = true;
    public boolean disallow_bt = false;
}
