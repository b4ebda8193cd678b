/*
 * Forwards Google Mobile Ads query info results to a Callback3. Failures pass the error string
 * through, and successes pass the stored ad unit id, the query string from the QueryInfo, and the
 * QueryInfo itself.
 */
package unnamed;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

public class QueryInfoCallbackAdapter extends QueryInfoGenerationCallback {

    private String adUnitId;
    private Callback3 callback;

    public QueryInfoCallbackAdapter(String adUnitId, Callback3 callback) {
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    @Override
    public void onFailure(String error) {
        this.callback.onFailure(error);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        this.callback.onSuccess(this.adUnitId, queryInfo.getQuery(), queryInfo);
    }
}
