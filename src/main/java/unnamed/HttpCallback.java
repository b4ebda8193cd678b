/*
 * OkHttp call callback restating its failure and response methods.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Response;

public interface HttpCallback extends okhttp3.Callback {
    void onFailure(okhttp3.Call call, IOException e);

    void onResponse(okhttp3.Call call, Response response);
}
