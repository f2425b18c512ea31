// Stand-in for the Windmill ad SDK: start-up options, built with WMAdConfig.Builder; it keeps nothing.
package com.windmill.sdk;

public class WMAdConfig {
    private WMAdConfig(Builder builder) {
    }

    public static class Builder {
        public Builder customController(WMCustomController customController) {
            return this;
        }

        public WMAdConfig build() {
            return new WMAdConfig(this);
        }
    }
}
