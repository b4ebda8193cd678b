/*
 * Fallback app-link listener that ignores the received value and only writes a debug log line.
 */
package unnamed;

final class AppLinkDefaultListener implements StringCallback {
    @Override
    public void onValue(String value) {
        AppLogger.LOG.debug("onReceiveAppLink of module default listener");
    }

    AppLinkDefaultListener() {
    }
}
