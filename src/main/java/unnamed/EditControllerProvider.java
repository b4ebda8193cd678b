/*
 * Wraps a fragment as a Kotlin zero-argument function that yields the fragment's edit controller
 * manager on demand.
 */
package unnamed;

import com.linecorp.sodacam.android.ep.EditControllerManager;
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment;

import kotlin.jvm.functions.Function0;

public final class EditControllerProvider implements Function0<EditControllerManager> {
    final EPFeatureFragment fragment;

    public EditControllerProvider(EPFeatureFragment ePFeatureFragment) {
        this.fragment = ePFeatureFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final EditControllerManager invoke() {
        // Read on each call rather than at construction, so the result reflects the fragment's
        // current manager.
        return this.fragment.getControllerManager();
    }
}
