// Stand-in for the Windmill ad SDK: the reward handed out when a reward video has played.
package com.windmill.sdk.reward;

public class WMRewardInfo {
    public WMRewardInfo(boolean reward) {
    }
}
