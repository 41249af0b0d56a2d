// Stand-in for com.umeng.message.UmengNotifyClick (Umeng push's vendor-channel click helper), which no
// registry serves: com.umeng.umsdk:push:6.0.1 lacks it. A vendor channel opens the landing activity
// with the Umeng message JSON in the intent's "body" extra; this reads it, builds the real
// com.umeng.message.entity.UMessage from it and hands it to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public abstract class UmengNotifyClick {
    private static final String TAG = "UmengNotifyClick";
    private static final String KEY_BODY = "body";

    public UmengNotifyClick() {
    }

    public abstract void onMessage(UMessage msg);

    public void onCreate(Activity activity, Intent intent) {
        handleIntent(intent);
    }

    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String body = intent.getStringExtra(KEY_BODY);
        if (TextUtils.isEmpty(body)) {
            Log.d(TAG, "no vendor message in the intent");
            return;
        }
        UMessage message;
        try {
            message = new UMessage(new JSONObject(body));
        } catch (Exception e) {
            Log.w(TAG, "vendor message is not a Umeng message: " + e);
            return;
        }
        onMessage(message);
    }
}
