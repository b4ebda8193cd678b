/*
 * Defines something that can be released and a helper that releases several in order.
 */
package com.linecorp.kuru.attribute;

import com.annimon.stream.Stream;

public interface Releasable {
    void release();

    static void release(Releasable... releasables) {
        Stream.of(releasables).forEach(releasable -> releasable.release());
    }
}
