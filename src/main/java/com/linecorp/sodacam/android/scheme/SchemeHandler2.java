/*
 * Base for the scheme handlers. Each subclass keeps a host and turns a scheme URI into an Intent.
 * SchemeHandlerLookup chooses the subclass instance for a URI host. matchesScheme checks a URI
 * scheme against a name that depends on the region and is fixed when the class loads.
 */
package com.linecorp.sodacam.android.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.Region;
import unnamed.RegionHolder;

// Usage:
//      SchemeHandlerLookup.forHost("...")
//
// Supports:
//      soda://album
//      soda://go
//      any other host falls back to the default handler.
public abstract class SchemeHandler2 {
    @NotNull
    private final String host;
    /**
     * Static methods called through this field are bound by type, so calls such as
     * Companion.forHost run even though the field holds null.
     */
    public static final SchemeHandler2.SchemeHandlerLookup Companion = null;
    private static final String scheme;

    static {
        // Read once, at class load: the China region gives sodacn, and any other region, or none,
        // gives soda. A later change to RegionHolder.region has no effect here.
        Region region = RegionHolder.region;
        String value;
        if (region != null) {
            switch (region) {
                case CHINA:
                    value = "sodacn";
                    break;
                default:
                    value = "soda";
                    break;
            }
        } else {
            value = "soda";
        }
        scheme = value;
    }

    @NotNull
    public final String getHost() {
        return this.host;
    }

    @NotNull
    public abstract Intent buildIntent(@NotNull Context context, @NotNull Uri schemeUri, boolean needToForceLoadDb);

    public SchemeHandler2(String host) {
        this.host = host;
    }

    public static final String getScheme() {
        return scheme;
    }

    public static final class SchemeHandlerLookup {
        @NotNull
        public static final SchemeHandler2 forHost(@Nullable String host) {
            if (host != null) {
                // Each case label pairs with the equals check under it, which confirms the match
                // when hashes collide. Matching is case-sensitive, so "Go" ends in the default
                // handler.
                switch (host.hashCode()) {
                    case 3304:
                        if (host.equals("go")) {
                            return GoSchemeHandler.INSTANCE;
                        }
                        break;
                    case 92896879:
                        if (host.equals("album")) {
                            return AlbumSchemeHandler.INSTANCE;
                        }
                }
            }

            return DefaultSchemeHandler.INSTANCE;
        }

        public static final boolean matchesScheme(@Nullable String scheme) {
            // Accepts the scheme, or the scheme with a trailing b, ignoring case. With soda,
            // "SODA" and "sodab" match, but "sodacn" does not. A null scheme never matches.
            return SchemeHandler2.getScheme().equalsIgnoreCase(scheme) ||
                    (SchemeHandler2.getScheme() + "b").equalsIgnoreCase(scheme);
        }
    }
}
