// Stand-in for org.android.agoo.vivo.VivoRegister (Umeng's vivo push channel),
// which no registry serves. The vendor push service and devices
// are not rebuilt here: register only logs, and pushes keep arriving through Umeng's own channel.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    private static final String TAG = "VivoRegister";

    public static void register(Context context) {
        Log.d(TAG, "vivo push channel not available, register skipped");
    }
}
