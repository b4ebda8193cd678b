/*
 * Single-method interface returning an OkHttp Response from a Chain, which here declares no
 * members.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Response;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {}
}
