// Stand-in for the Windmill ad SDK: the facts about one loaded ad.
package com.windmill.sdk.models;

public class AdInfo {
    private final String placementId;
    private final String eCPM = "1250"; // hundredths, so 12.50
    private final int adType;
    private final int networkId = 9;
    private final String networkName = "standin";
    private final String ruleId = "rule-1";
    private final String userId;
    private final int reward_timing;
    private final int isNativeAdSource;

    public AdInfo(String placementId, String userId, int adType, boolean rewarded, boolean nativeAdSource) {
        this.placementId = placementId;
        this.userId = userId;
        this.adType = adType;
        this.reward_timing = rewarded ? 1 : 0;
        this.isNativeAdSource = nativeAdSource ? 1 : 0;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String geteCPM() {
        return eCPM;
    }

    public int getAdType() {
        return adType;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getUserId() {
        return userId;
    }

    public int getReward_timing() {
        return reward_timing;
    }

    public int getIsNativeAdSource() {
        return isNativeAdSource;
    }
}
