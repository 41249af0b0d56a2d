/*
 * Stand-in for DingTalk's openauth SDK (com.android.dingtalk.openauth), which no registry serves:
 * the sign-in API that DDAuthApiFactory hands out.
 */
package com.android.dingtalk.openauth;

public interface IDDAuthApi {
    /**
     * Hands the sign-in request to the DingTalk app. Returns false when the request could not be
     * handed over. The result comes back later through the app's ddauth.DDAuthActivity.
     */
    boolean authLogin();
}
