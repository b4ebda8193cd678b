package com.braredor.android.yrkad.adapter;

/**
 * Tells the ads that GFP's own network (GFA) serves from those of the networks it mediates, by the
 * provider name that the ad carries.
 */
final class GfaUtils {

    private GfaUtils() {
    }

    static boolean isGfa(String adProviderName) {
        // Guess: GFA's own ads carry the provider name "gfa".
        return "gfa".equalsIgnoreCase(adProviderName);
    }
}
