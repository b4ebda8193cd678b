/*
 * Base class with an onContextReady hook that takes a Context, a Glide instance and a Registry;
 * the default body does nothing.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.support.annotation.NonNull;
import com.bumptech.glide.Registry;

public abstract class ContextAwareListener implements DeprecatedMarker {

    public void onContextReady (@NonNull Context context,
                                @NonNull Glide glide,
                                @NonNull Registry registry){

    }

}
