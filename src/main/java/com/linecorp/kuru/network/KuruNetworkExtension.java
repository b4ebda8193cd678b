package com.linecorp.kuru.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.linecorp.kuru.KuruConfig;
import com.linecorp.kuru.utils.KuruLogging;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;

public class KuruNetworkExtension {

    public KuruNetworkExtension() {
        register();
    }

    native private void register();

    private static String getProxyForProtocol(String protocol) throws Exception {
        // Only the scheme changes between calls; the URI exists just to ask the selector which
        // proxies apply to that scheme.
        final URI uri = new URI(protocol + "://localhost");
        for (Proxy proxy : ProxySelector.getDefault().select(uri)) {
            // DIRECT and SOCKS entries are skipped, and the first HTTP entry with an address wins.
            if (proxy.type() == Proxy.Type.HTTP) {
                final InetSocketAddress proxyAddress = (InetSocketAddress) proxy.address();
                if (proxyAddress != null) {
                    final String proxyHost = proxyAddress.getHostName();
                    final int proxyPort = proxyAddress.getPort();
                    return protocol + "://" + proxyHost + ":" + proxyPort;
                }
            }
        }
        return null;
    }

    public String getProxyURL() {
        try {
            String httpProxy = getProxyForProtocol("http");
            if (httpProxy != null) {
                return httpProxy;
            } else {
                String httpsProxy = getProxyForProtocol("https");
                if (httpsProxy != null) {
                    return httpsProxy;
                }
            }
        } catch (Exception e) {
            KuruLogging.K_LOG.e("getProxyURL exception", e);
        }
        // An empty string, never null, means no proxy was found or the lookup threw.
        return "";
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) KuruConfig.INSTANCE.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as not connected.
        if (activeNetworkInfo == null) {
            return false;
        }

        return activeNetworkInfo.isConnectedOrConnecting();
    }
}
