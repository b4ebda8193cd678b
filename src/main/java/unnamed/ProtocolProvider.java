/*
 * Exposes a single OkHttp Protocol value to callers.
 */
package unnamed;

import okhttp3.Protocol;

public interface ProtocolProvider {
    Protocol getProtocol();
}
