// Stand-in for the Google Mobile Ads SDK (not served from Maven Central): told whether query info was made.
package com.google.android.gms.ads.query;

public abstract class QueryInfoGenerationCallback {

    public void onSuccess(QueryInfo queryInfo) {
    }

    public void onFailure(String error) {
    }
}
