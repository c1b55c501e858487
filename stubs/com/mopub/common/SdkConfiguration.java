// Stand-in for MoPub's SDK configuration: the ad unit, the extra networks and their settings.
package com.mopub.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only holds the builder's values: this MoPub.initializeSdk ignores them, while the real SDK uses
 * them to set up networks.
 */
public class SdkConfiguration {
    final String adUnitId;
    final List<String> additionalNetworks;
    final Map<String, Map<String, String>> mediatedNetworkConfigurations;

    SdkConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        additionalNetworks = builder.additionalNetworks;
        mediatedNetworkConfigurations = builder.mediatedNetworkConfigurations;
    }

    public static class Builder {
        private final String adUnitId;
        private final List<String> additionalNetworks = new ArrayList<>();
        private final Map<String, Map<String, String>> mediatedNetworkConfigurations = new HashMap<>();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withAdditionalNetwork(String className) {
            additionalNetworks.add(className);
            return this;
        }

        public Builder withMediatedNetworkConfiguration(String className, Map<String, String> configuration) {
            mediatedNetworkConfigurations.put(className, configuration);
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
