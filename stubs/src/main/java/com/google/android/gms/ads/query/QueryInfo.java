// Stand-in for the Google Mobile Ads SDK (not served from Maven Central): it holds no ads service, so no
// query info is ever made; generate reports a failure.
package com.google.android.gms.ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

public class QueryInfo {

    private final String query;

    QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        callback.onFailure("No ads service.");
    }
}
