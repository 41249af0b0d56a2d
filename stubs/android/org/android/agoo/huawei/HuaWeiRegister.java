// Stand-in for org.android.agoo.huawei.HuaWeiRegister (Umeng's Huawei push channel),
// which no registry serves. The vendor push service and devices
// are not rebuilt here: register only logs, and pushes keep arriving through Umeng's own channel.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    private static final String TAG = "HuaWeiRegister";

    public static void register(Application application) {
        Log.d(TAG, "Huawei push channel not available, register skipped");
    }
}
