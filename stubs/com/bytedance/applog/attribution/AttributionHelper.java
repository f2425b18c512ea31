// Stand-in for the ByteDance attribution SDK: the attribution helper; it only records that it was set up.
package com.bytedance.applog.attribution;

public class AttributionHelper {
    public static final AttributionHelper INSTANCE = new AttributionHelper();

    private boolean initialized;

    private AttributionHelper() {
    }

    public void init() {
        initialized = true;
    }
}
