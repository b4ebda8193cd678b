package unnamed;

/**
 * Starts session tracking for key only when both checks below pass.
 */
final class FacebookGatedCallback implements GateKeeperFetcher.Callback {
    final com.facebook.internal.A config;
    final String key;
    
    FacebookGatedCallback(com.facebook.internal.A config, String key) {
        this.config = config;
        this.key = key;
    }

    @Override
    public void onCompleted() {
        boolean flag;
        // A null config counts as false; the second check still runs either way.
        if (config != null && config.Mn()) {
            flag = true;
        } else {
            flag = false;
        }
        boolean flag1 = com.facebook.y.gm();
        if (flag && flag1) {
            SessionTracker.trackStartOnce(key);
        }
    }
}
