package unnamed;

import android.support.annotation.NonNull;

class NoOpResetter implements df.d<Object> {
    NoOpResetter() {
    }

    /**
     * Does nothing, so the object keeps whatever state it had.
     */
    @Override
    public void reset(@NonNull Object object) {
    }
}
