/*
 * Wraps Apache HttpClient's default SSL socket factory as a LayeredSocketFactory, one shared
 * instance per process. Plain socket creation, connection and the isSecure check are passed
 * straight to the delegate. When TLS is layered over an already connected socket, the requested
 * host name is first written by reflection into the socket's remote InetAddress, and the delegate
 * then wraps the socket.
 */
package com.linecorp.common.android.growthy.httpclient.apachehttpclientwrap;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

public class FixedSSLSocketFactoryForHttpClient implements LayeredSocketFactory {

	/**
	 * Holds the shared instance; it stays null until the first getInstance call creates it, and
	 * later calls return the same object.
	 */
	private static volatile FixedSSLSocketFactoryForHttpClient singleton;

	/**
	 * Each call in this class is forwarded to this factory.
	 */
	protected final SSLSocketFactory delegate = SSLSocketFactory.getSocketFactory();

	public static FixedSSLSocketFactoryForHttpClient getInstance() {
		if (singleton == null) {
			singleton = new FixedSSLSocketFactoryForHttpClient();
		}
		return singleton;
	}

	@Override
	public Socket createSocket() throws IOException {
		return delegate.createSocket();
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException, UnknownHostException, ConnectTimeoutException {
		return delegate.connectSocket(sock, host, port, localAddress,
				localPort, params);
	}

	@Override
	public boolean isSecure(Socket sock) throws IllegalArgumentException {
		return delegate.isSecure(sock);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		// inject hostname to socket object
		injectHostname(socket, host);
		return delegate.createSocket(socket, host, port, autoClose);
	}

	protected void injectHostname(Socket socket, String host) {
		try {
			// Reads the private InetAddress field by name; a runtime without that field throws
			// here, and the catch below swallows it.
			Field field = InetAddress.class.getDeclaredField("hostName");
			field.setAccessible(true);
			// If the socket is not connected, getInetAddress returns null, this set throws, and
			// the socket is wrapped without the host name written in.
			field.set(socket.getInetAddress(), host);
		} catch (Exception ignored) {
			// failure to inject the hostname is silently ignored
		}

	}

}
