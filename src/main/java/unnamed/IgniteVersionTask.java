/*
 * Runnable that resolves the connected service's version, stores it on the owning component and
 * then posts the callback to IgniteDispatcher's handler. When the service is not connected, or the
 * call or the JSON parsing fails, a FlaggedLabel flagged false is stored instead. A failure is
 * also reported and logged.
 */
package unnamed;

import org.json.JSONObject;

public final class IgniteVersionTask
        implements Runnable {
    public final IgniteAuthenticationComponent owner;
    // Posted once the version has been resolved
    public final Runnable callback;

    public IgniteVersionTask(IgniteAuthenticationComponent owner, IgniteVersionCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        IgniteAuthenticationComponent component = this.owner;
        FlaggedLabel resolved;
        if (component.isServiceConnected()) {
            try {
                String versionJson = component.service.version();
                resolved = IgniteVersionParser.parse(new JSONObject(versionJson));
            } catch (Exception e) {
                IgniteErrorReporter.report(com.digitalturbine.ignite.authenticator.events.d.ONE_DT_GENERAL_ERROR, e);
                IgniteLogger.log("%s: resolveIgniteServiceVersion : unable to resolve version : %s",
                        new Object[]{"IgniteAuthenticationComponent", e.toString()});
                resolved = new FlaggedLabel(false, "");
            }
        } else {
            resolved = new FlaggedLabel(false, "");
        }
        // Written on whatever thread run executes on, before the callback is posted, so the
        // callback later runs on the handler's thread with the new value in place.
        component.serviceVersion = resolved;

        IgniteDispatcher.handler.post(this.callback);
    }
}
