/*
 * Builds camera2 CaptureResult keys from a name and a value type.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;

public abstract class CaptureResultKeys {

    public static CaptureResult.Key createKey(String name, Class type) {
        return new CaptureResult.Key(name, type);
    }

}
