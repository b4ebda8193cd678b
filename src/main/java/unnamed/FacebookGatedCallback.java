/*
 * Starts session tracking for key when a shake occurs, but only if the fetched app settings enable
 * codeless events and the SDK's codeless setup is also enabled; a null config counts as disabled.
 */
package unnamed;

final class FacebookGatedCallback implements com.facebook.appevents.codeless.ViewIndexingTrigger.OnShakeListener {
    final com.facebook.internal.FetchedAppSettings config;
    final String key;
    
    FacebookGatedCallback(com.facebook.internal.FetchedAppSettings config, String key) {
        this.config = config;
        this.key = key;
    }

    @Override
    public void onShake() {
        boolean flag;
        if (config != null && config.getCodelessEventsEnabled()) {
            flag = true;
        } else {
            flag = false;
        }
        boolean flag1 = com.facebook.FacebookSdk.getCodelessSetupEnabled();
        if (flag && flag1) {
            SessionTracker.trackStartOnce(key);
        }
    }
}
