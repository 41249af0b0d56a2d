/*
 * Stand-in for DingTalk's openauth SDK (com.android.dingtalk.openauth), which no registry serves:
 * the parameters of a DingTalk sign-in request, built through AuthLoginParamBuilder.
 */
package com.android.dingtalk.openauth;

public class AuthLoginParam {
    final String appId;
    final String redirectUri;
    final String responseType;
    final String scope;
    final String nonce;
    final String state;
    final String prompt;

    private AuthLoginParam(AuthLoginParamBuilder builder) {
        appId = builder.appId;
        redirectUri = builder.redirectUri;
        responseType = builder.responseType;
        scope = builder.scope;
        nonce = builder.nonce;
        state = builder.state;
        prompt = builder.prompt;
    }

    public static class AuthLoginParamBuilder {
        private String appId;
        private String redirectUri;
        private String responseType;
        private String scope;
        private String nonce;
        private String state;
        private String prompt;

        public static AuthLoginParamBuilder newBuilder() {
            return new AuthLoginParamBuilder();
        }

        public AuthLoginParamBuilder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public AuthLoginParamBuilder redirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        public AuthLoginParamBuilder responseType(String responseType) {
            this.responseType = responseType;
            return this;
        }

        public AuthLoginParamBuilder scope(String scope) {
            this.scope = scope;
            return this;
        }

        public AuthLoginParamBuilder nonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public AuthLoginParamBuilder state(String state) {
            this.state = state;
            return this;
        }

        public AuthLoginParamBuilder prompt(String prompt) {
            this.prompt = prompt;
            return this;
        }

        public AuthLoginParam build() {
            return new AuthLoginParam(this);
        }
    }
}
