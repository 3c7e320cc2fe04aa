// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only what AdManager calls.
// With no real ads served, a test device changes nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
