/*
 * Abstract ContentObserver base constructed with a null Handler for its subclasses.
 */
package unnamed;

import android.database.ContentObserver;

public abstract class SettingsContentObserver extends ContentObserver {
    protected SettingsContentObserver() {
        super(null);
    }
}
