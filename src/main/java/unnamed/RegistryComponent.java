/*
 * Base class whose registerComponents hook does nothing unless a subclass overrides it with Glide
 * and its Registry.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class RegistryComponent {
    @SuppressWarnings("unused")
    public void registerComponents(Context context, Glide glide, Registry registry) {}
}
