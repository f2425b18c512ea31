// Stand-in for the ByteDance attribution SDK: the attribution helper; setting it up does nothing.
package com.bytedance.applog.attribution;

public class AttributionHelper {
    public static final AttributionHelper INSTANCE = new AttributionHelper();

    private AttributionHelper() {
    }

    public void init() {
    }
}
