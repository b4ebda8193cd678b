/*
 * NsdManager registration callback that reports failure to NsdServiceRegistrar under the given
 * tag. It does so when registration fails and when the service is registered under a name other
 * than the expected one. Unregistration callbacks are ignored.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

final class ServiceRegistrationListener implements NsdManager.RegistrationListener {
    final String expectedServiceName;
    final String tag;

    ServiceRegistrationListener(String expectedServiceName, String tag) {
        this.expectedServiceName = expectedServiceName;
        this.tag = tag;
    }

    @Override
    public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        NsdServiceRegistrar.onRegistrationFailed(tag);
    }

    @Override
    public void onServiceRegistered(NsdServiceInfo serviceInfo) {
        // NSD may rename a service to settle a name conflict, and that case is reported as a
        // failure here.
        if (!expectedServiceName.equals(serviceInfo.getServiceName())) {
            NsdServiceRegistrar.onRegistrationFailed(tag);
        }
    }

    @Override
    public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
    }

    @Override
    public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
    }
}
