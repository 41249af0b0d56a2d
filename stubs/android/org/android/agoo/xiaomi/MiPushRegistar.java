// Stand-in for org.android.agoo.xiaomi.MiPushRegistar (Umeng's Xiaomi push channel),
// which no registry serves. The vendor push service and devices are not rebuilt here: register only
// logs, and pushes keep arriving through Umeng's own channel.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    private static final String TAG = "MiPushRegistar";

    public static void register(Context context, String appId, String appKey) {
        Log.d(TAG, "Xiaomi push channel not available, register skipped");
    }
}
