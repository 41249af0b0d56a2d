/*
 * Stand-in for DingTalk's openauth SDK (com.android.dingtalk.openauth), which no registry serves.
 * authLogin() only starts the DingTalk app (com.alibaba.android.rimet) with the request as extras,
 * when it is installed; the sign-in itself and the auth code are DingTalk's, which returns them by
 * starting <applicationId>.ddauth.DDAuthActivity with "authCode" and "state" (or "error").
 * No auth code is ever produced here.
 */
package com.android.dingtalk.openauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class DDAuthApiFactory {
    static final String DING_TALK_PACKAGE = "com.alibaba.android.rimet";

    private DDAuthApiFactory() {
    }

    public static IDDAuthApi createDDAuthApi(Context context, AuthLoginParam param) {
        return new DDAuthApi(context, param);
    }

    private static final class DDAuthApi implements IDDAuthApi {
        private final Context context;
        private final AuthLoginParam param;

        DDAuthApi(Context context, AuthLoginParam param) {
            this.context = context;
            this.param = param;
        }

        @Override
        public boolean authLogin() {
            if (context == null || param == null) {
                return false;
            }
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(DING_TALK_PACKAGE);
            if (intent == null) {
                // DingTalk is not installed.
                return false;
            }
            intent.putExtra("appId", param.appId);
            intent.putExtra("redirectUri", param.redirectUri);
            intent.putExtra("responseType", param.responseType);
            intent.putExtra("scope", param.scope);
            intent.putExtra("nonce", param.nonce);
            intent.putExtra("state", param.state);
            intent.putExtra("prompt", param.prompt);
            // Tells DingTalk which app to return the result to.
            intent.putExtra("packageName", context.getPackageName());
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }
    }
}
