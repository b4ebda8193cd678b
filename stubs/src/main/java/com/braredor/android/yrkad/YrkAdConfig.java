/*
 * Stand-in for the Yrk ad SDK's configuration (com.braredor.android.yrkad.YrkAdConfig): serves no
 * ad. It keeps what the app's builder calls set.
 */
package com.braredor.android.yrkad;

public class YrkAdConfig {
    private final YrkFlavor flavor;
    private final String duid;
    private final boolean debug;

    private YrkAdConfig(Builder builder) {
        flavor = builder.flavor;
        duid = builder.duid;
        debug = builder.debug;
    }

    public YrkFlavor getFlavor() {
        return flavor;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getUserIdWithNoNull() {
        return duid == null ? "" : duid;
    }

    public static class Builder {
        private YrkFlavor flavor;
        private String duid;
        private boolean debug;

        public Builder flavor(YrkFlavor flavor) {
            this.flavor = flavor;
            return this;
        }

        public Builder duid(String duid) {
            this.duid = duid;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public YrkAdConfig build() {
            return new YrkAdConfig(this);
        }
    }
}
