/*
 * Applies connection specs to a TLS socket and forwards connection, header and response operations
 * to the objects passed in. applyConnectionSpec narrows the spec's cipher suites and TLS versions
 * to what the socket has enabled. On fallback connections it also adds the fallback signalling
 * suite, then writes the result back onto the socket. The other overrides are one-line forwards to
 * Connection2, the header builders, the address type or the response builder.
 */
package unnamed;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

final class ConnectionSpecApplier extends ConnectionSpecBase {
    @Override
    public void applyConnectionSpec(ConnectionSpec spec, SSLSocket socket, boolean isFallback) {
        // A null hSb means the spec sets no cipher restriction, so the socket's enabled suites are
        // kept as they are.
        String[] selected;
        if (spec.hSb != null) {
            // Keeps only the suites that are both enabled on the socket and listed in the spec,
            // compared using CipherSuite.NRb.
            selected = Util2.intersect(CipherSuite.NRb, socket.getEnabledCipherSuites(), spec.hSb);
        } else {
            selected = socket.getEnabledCipherSuites();
        }

        String[] cipherSuites = selected;
        // The same narrowing for protocols: the socket's enabled versions are intersected with the
        // spec's list, or kept whole when iSb is null.
        if (spec.iSb != null) {
            selected = Util2.intersect(Util2.NATURAL_ORDER, socket.getEnabledProtocols(), spec.iSb);
        } else {
            selected = socket.getEnabledProtocols();
        }

        String[] protocols = selected;
        String[] supportedCipherSuites = socket.getSupportedCipherSuites();
        // Searches the supported suites, not just the enabled ones, so the signalling suite can be
        // added even when it is not enabled; -1 means the socket does not support it.
        int fallbackIndex = Util2.indexOf(CipherSuite.NRb, supportedCipherSuites, "TLS_FALLBACK_SCSV");
        // A fallback connection also offers TLS_FALLBACK_SCSV when the socket supports it
        if (isFallback && fallbackIndex != -1) {
            cipherSuites = Util2.concat(cipherSuites, supportedCipherSuites[fallbackIndex]);
        }

        ConnectionSpec.Builder builder = new ConnectionSpec.Builder(spec);
        builder.cipherSuites(cipherSuites);
        builder.tlsVersions(protocols);
        // The spec rebuilt from the narrowed arrays supplies the values written to the socket; a
        // null array leaves that socket setting untouched.
        ConnectionSpec appliedSpec = new ConnectionSpec(builder);
        String[] specProtocols = appliedSpec.iSb;
        if (specProtocols != null) {
            socket.setEnabledProtocols(specProtocols);
        }

        String[] specCipherSuites = appliedSpec.hSb;
        if (specCipherSuites != null) {
            socket.setEnabledCipherSuites(specCipherSuites);
        }

    }

    @Override
    public void putResponse(Connection2 connection, Response2 response) {
        connection.put(response);
    }

    @Override
    public void addHeaderName(HeadersBuilder.Builder builder, String line) {
        builder.addLine(line);
    }

    @Override
    public boolean hasResponse(Connection2 connection, Response2 response) {
        return connection.contains(response);
    }

    @Override
    public Response2 newConnection(Connection2 connection, PA address, Request2 request, GB route) {
        return connection.get(address, request, route);
    }

    @Override
    public boolean equalAddress(PA first, PA second) {
        return first.a(second);
    }

    @Override
    public Socket openSocket(Connection2 connection, PA address, Request2 request) {
        return connection.openSocket(address, request);
    }

    @Override
    public ElementSet handshakeOf(Connection2 connection) {
        return connection.elementSet;
    }

    @Override
    public int statusCodeOf(DB.a builder) {
        return builder.code;
    }

    @Override
    public void addHeader(HeadersBuilder.Builder builder, String name, String value) {
        // Name and value are stored as adjacent entries and only the value is trimmed, so "Accept"
        // with " text " is stored as "Accept", "text".
        builder.namesAndValues.add(name);
        builder.namesAndValues.add(value.trim());
    }
}
