/*
 * Stand-in for the Yrk ad SDK's user agent helper (com.braredor.android.yrkad.utils.UserAgentUtils):
 * serves no ad. The user agent for monitor requests is the platform's HTTP agent.
 */
package com.braredor.android.yrkad.utils;

public final class UserAgentUtils {
    private UserAgentUtils() {
    }

    public static String getNaverUserAgent() {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }
}
