// Stand-in for the ByteDance ad conversion SDK: it only records that it was set up.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;

public class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();

    private Context context;

    private BDConvert() {
    }

    public void init(Context context, Activity activity) {
        this.context = context != null ? context.getApplicationContext() : null;
    }
}
