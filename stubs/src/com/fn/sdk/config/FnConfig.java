// Stand-in for the fn ad SDK's init configuration.
package com.fn.sdk.config;

public class FnConfig {
    private final String appId;
    private final boolean test;
    private final boolean debug;

    private FnConfig(Builder builder) {
        appId = builder.appId;
        test = builder.test;
        debug = builder.debug;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isTest() {
        return test;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private String appId;
        private boolean test;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder test(boolean test) {
            this.test = test;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public FnConfig build() {
            return new FnConfig(this);
        }
    }
}
