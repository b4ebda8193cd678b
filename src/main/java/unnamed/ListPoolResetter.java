/*
 * A pool resetter that empties a returned List so it is reused without old elements.
 */
package unnamed;

import com.bumptech.glide.util.pool.FactoryPools;
import android.support.annotation.NonNull;

import java.util.List;

class ListPoolResetter implements FactoryPools.Resetter {

    @Override
    public void reset(@NonNull Object object) {
        ((List) object).clear();
    }
}
