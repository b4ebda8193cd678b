/*
 * Singleton Kotlin no-argument function that returns ProviderType.Default.INSTANCE each time it is
 * invoked.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

final class ProviderFactory extends Lambda implements Function0 {
    public static final ProviderFactory INSTANCE = new ProviderFactory();

    @Override
    public Object invoke() {
        return ProviderType.Default.INSTANCE;
    }

    ProviderFactory() {
        super(0);
    }
}
