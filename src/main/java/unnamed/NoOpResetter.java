/*
 * Glide pool resetter whose reset leaves every released object unchanged.
 */
package unnamed;

import com.bumptech.glide.util.pool.FactoryPools;
import android.support.annotation.NonNull;

class NoOpResetter implements FactoryPools.Resetter<Object> {
    NoOpResetter() {
    }

    @Override
    public void reset(@NonNull Object object) {
    }
}
