// Stand-in for Firebase Remote Config's settings: the minimum fetch interval.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(long s) { minimumFetchIntervalInSeconds = s; }

    public long getMinimumFetchIntervalInSeconds() { return minimumFetchIntervalInSeconds; }

    public static class Builder {
        /**
         * Left unset, this stays 0, where Firebase's builder defaults to 12 hours.
         */
        private long seconds;

        public Builder setMinimumFetchIntervalInSeconds(long s) { seconds = s; return this; }

        public FirebaseRemoteConfigSettings build() { return new FirebaseRemoteConfigSettings(seconds); }
    }
}
