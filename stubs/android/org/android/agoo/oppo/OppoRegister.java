// Stand-in for org.android.agoo.oppo.OppoRegister (Umeng's OPPO push channel),
// which no registry serves. The vendor push service and devices are not rebuilt here: register only
// logs, and pushes keep arriving through Umeng's own channel.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    private static final String TAG = "OppoRegister";

    public static void register(Context context, String appKey, String appSecret) {
        Log.d(TAG, "OPPO push channel not available, register skipped");
    }
}
