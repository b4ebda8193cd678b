/*
 * Glide module base that enables manifest parsing and leaves builder options unchanged by default.
 */
package unnamed;

import android.content.Context;

public abstract class GlideModuleBase extends RegistryComponent {

    public boolean isManifestParsingEnabled() {
        return true;
    }

    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
    }
}
