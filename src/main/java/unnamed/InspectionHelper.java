/*
 * Builds a fresh InspectionCompanion.UninitializedPropertyMapException without throwing it;
 * callers decide when to throw.
 */
package unnamed;

import android.view.inspector.InspectionCompanion;

public abstract class InspectionHelper {
    public static InspectionCompanion.UninitializedPropertyMapException createUninitializedException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }
}
