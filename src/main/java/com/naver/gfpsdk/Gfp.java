/*
 * Holds build-wide constants (debug flag, version, release phase), network timeouts in
 * milliseconds, and the choice of ad server base URL. getGfpServerUrl switches on Build.PHASE, so
 * the phase string alone decides which server every request goes to.
 */
package com.naver.gfpsdk;

import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import java.util.Locale;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class Gfp {
    private final static String DEV = "dev";
    private final static String TEST = "test";

    private Gfp() {
    }

    public final static class Build {
        public static final boolean DEBUG = false;
        /**
         * Always the inverse of DEBUG, so exactly one of the two flags is true.
         */
        public static final boolean RELEASE = !DEBUG;

        public static final String VERSION_NAME = "8.6.0";
        /**
         * Lowercased with Locale.ROOT so the switch in getGfpServerUrl matches "dev" and "test"
         * the same way on every device locale. With the value "real", neither case matches and the
         * default branch is taken.
         */
        public static final String PHASE = "real".toLowerCase(Locale.ROOT);

        private Build() {
        }
    }

    public final static class Api {

        public static final int DEFAULT_CONNECT_TIMEOUT = 10000; // 10 sec.
        public static final int DEFAULT_READ_TIMEOUT = 10000; // 10 sec.

        public static final int NELO2_CONNECT_TIMEOUT = 3000; // 3 sec.

        public static final long BANNER_AD_REQUEST_TIMEOUT = 60000; // 60 sec.
        public static final long UNIFIED_AD_REQUEST_TIMEOUT = 60000; // 60 sec.
        public static final long REWARDED_AD_REQUEST_TIMEOUT = 60000; // 60 sec.
        public static final long VIDEO_AD_REQUEST_TIMEOUT = 60000; // 60 sec.
        public static final long INTERSTITIAL_AD_REQUEST_TIMEOUT = 60000; // 60 sec.

        @VisibleForTesting
        static final String TEST_NAM_SERVER_URL = "https://beta-nam.veta.naver.com/";
        @VisibleForTesting
        static final String REAL_NAM_SERVER_URL = "https://nam.veta.naver.com/";

        /**
         * Not final, unlike the other two URLs. It is read only when PHASE equals "dev".
         */
        private static String devServerUrl = "https://alpha-nam.veta.naver.com/";

        private Api() {
        }

        /**
         * Any phase other than "dev" or "test" falls through to the real server. With the shipped
         * "real" phase, this always returns REAL_NAM_SERVER_URL.
         */
        public static String getGfpServerUrl() {
            switch (Build.PHASE) {
                case DEV:
                    return devServerUrl;
                case TEST:
                    return TEST_NAM_SERVER_URL;
                default:
                    return REAL_NAM_SERVER_URL;
            }
        }
    }
}
