// Stand-in for Google Play services' wallet API, which no registry here serves (see below).
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' wallet API (Google Pay), which no registry here serves. The
 * payment SDK's fragment names it for its Google Pay client; Play services is a device service
 * that this machine lacks, so there is no wallet API to connect to ({@link #API} is null) and the
 * SDK, which checks for Play services first, never builds that client. Card payments don't use it.
 */
public final class Wallet {

    public static final Api<WalletOptions> API = null;

    private Wallet() {
    }

    /**
     * The wallet environment and theme chosen for the Google Pay client.
     */
    public static final class WalletOptions implements Api.ApiOptions.HasOptions {

        public final int environment;
        public final int theme;

        private WalletOptions(Builder builder) {
            environment = builder.environment;
            theme = builder.theme;
        }

        public static final class Builder {
            private int environment;
            private int theme;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public Builder setTheme(int theme) {
                this.theme = theme;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(this);
            }
        }
    }
}
