package unnamed;

import android.support.annotation.NonNull;

import java.util.List;

class ListPoolResetter implements ObjectPools.Resetter {

    /**
     * Pooled objects must be Lists, or the cast throws. Clearing empties them before reuse.
     */
    @Override
    public void reset(@NonNull Object object) {
        ((List) object).clear();
    }
}
