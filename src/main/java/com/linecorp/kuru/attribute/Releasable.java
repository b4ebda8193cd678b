package com.linecorp.kuru.attribute;

import unnamed.ObjectStream;

public interface Releasable {
    void release();

    static void release(Releasable... releasables) {
        // Each element has release() called on it, so no element may be null.
        ObjectStream.fromArray(releasables).forEach(releasable -> releasable.release());
    }
}
