/*
 * A shared, stateless zero-argument Kotlin lambda whose every call returns
 * ReadyStatus.Failed.INSTANCE.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DefaultProvider extends Lambda implements Function0 {
    public static final DefaultProvider INSTANCE = new DefaultProvider();

    @Override
    public final Object invoke() {
        return ReadyStatus.Failed.INSTANCE;
    }

    DefaultProvider() {
        super(0);
    }
}
