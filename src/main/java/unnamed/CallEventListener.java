/*
 * Defines an abstract listener for the stages of an OkHttp call: DNS lookup, connecting, request
 * and response headers and bodies, and how the call ends. Every hook has an empty body, so a
 * subclass overrides only the stages it cares about and inherits silence for the rest. NONE is a
 * shared listener built once when the class loads. factoryFor wraps a single listener as a
 * Factory, so callers that expect a factory can be handed one fixed listener.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.annotation.Nullable;
import okhttp3.Call;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Connection;

public abstract class CallEventListener {
    /**
     * Declared final but assigned in the static block below, so it is set before any caller can
     * read it.
     */
    public static final CallEventListener NONE;

    public void callStart(Call call) {

    }

    public void requestBodyStart(Call call, long l) {

    }

    public void connectionAcquired(Call call, Connection connection) {

    }

    public void dnsStart(Call call, String s) {

    }

    public void dnsEnd(Call call, String s, List<InetAddress> list) {

    }

    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {

    }

    /**
     * The handshake is annotated nullable, so an override must cope with a connect that finished
     * without one.
     */
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Handshake handshake) {

    }

    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Handshake handshake, IOException ioException) {

    }

    public void connectionReleased(Call call, Protocol protocol) {

    }

    public void callEnd(Call call) {
    }

    public void requestBodyEnd(Call call, long l) {

    }

    public void requestHeadersEnd(Call call, Request request) {

    }

    public void responseHeadersEnd(Call call, Connection connection) {

    }

    public void callFailed(Call call, IOException ioException) {
    }

    public void requestHeadersStart(Call call) {

    }

    public void responseHeadersStart(Call call) {

    }

    public void responseBodyStart(Call call) {

    }

    public void responseBodyEnd(Call call) {

    }


    public void callStartEnd(Call call) {

    }

    static {
        NONE = new EmptySubclass();
    }

    /**
     * Each call builds a new wrapper around the same listener instance; it never copies the
     * listener.
     */
    static Factory factoryFor(CallEventListener eventListener) {
        return new ListenerWrapper(eventListener);
    }

    /**
     * Declares no methods, so implementing it adds no obligations.
     */
    public interface Factory {

    }
}
