/*
 * Creates a new SurfaceControl.Transaction for batching surface changes.
 */
package unnamed;

import android.view.SurfaceControl;

public abstract class SurfaceControlUtil {

    public static SurfaceControl.Transaction newTransaction() {
        return new SurfaceControl.Transaction();
    }
}
