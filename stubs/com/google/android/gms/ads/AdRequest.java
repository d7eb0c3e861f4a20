// Stand-in for Google Mobile Ads' ad request: the test device ids it carries.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {
    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) { this.testDevices = Collections.unmodifiableSet(testDevices); }

    public static class Builder {
        private final Set<String> devices = new LinkedHashSet<>();

        public Builder addTestDevice(String id) { devices.add(id); return this; }

        public AdRequest build() { return new AdRequest(new LinkedHashSet<>(devices)); }
    }
}
