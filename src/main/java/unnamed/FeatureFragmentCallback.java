/*
 * Adapts an EPFeatureFragment to a no-argument Kotlin function: each invoke passes the stored
 * fragment to EPFeatureFragment.onCallbackInvoked and returns null.
 */
package unnamed;

import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment;

import kotlin.jvm.functions.Function0;

public final class FeatureFragmentCallback implements Function0 {

    public final EPFeatureFragment fragment;

    public FeatureFragmentCallback(EPFeatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        EPFeatureFragment.onCallbackInvoked(this.fragment);
        return null;
    }
}
