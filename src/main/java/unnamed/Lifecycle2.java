/*
 * Lifecycle2 is a disposable object. Its nested Factory builds one from a Lifecycle2Target and a
 * Lifecycle2Result, with DEFAULT_FACTORY as the shared default.
 */
package unnamed;

public interface Lifecycle2 {

    void dispose();

    interface Factory {

        Factory DEFAULT_FACTORY = new DefaultLifecycle2.DefaultFactory();

        /**
         * Interface fields are implicitly static and final, so HOLDER is one shared FactoryHolder
         * singleton.
         */
        final FactoryHolder HOLDER = FactoryHolder.INSTANCE;

        public static final class FactoryHolder {
            static final FactoryHolder INSTANCE = new FactoryHolder();

            private FactoryHolder() {
            }
        }

        Lifecycle2 create(Lifecycle2Target target, Lifecycle2Result result);
    }
}
