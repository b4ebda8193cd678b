/*
 * Provides one shared do-nothing object that fills many action and callback interfaces at once.
 * empty() hands it out, cast to whatever type arguments the caller needs.
 */
package unnamed;

/**
 * 函数式方法
 */
public final class Functions {

    public static <T0, T1, T2, T3, T4, T5, T6, T7, T8> NoOpFunction<T0, T1, T2, T3, T4, T5, T6, T7, T8> empty() {
        return EMPTY;
    }

    /**
     * One raw instance serves every type argument because the object keeps no state.
     */
    private static final NoOpFunction EMPTY = new NoOpFunction();

    static final class NoOpFunction<T0, T1, T2, T3, T4, T5, T6, T7, T8>
            implements Action, Callback<T0>, PairMarker<T0, T1>, Action3<T0, T1, T2>, Action4<T0, T1, T2, T3>, Action5<T0, T1, T2, T3, T4>, Action6<T0, T1, T2, T3, T4, T5>, Action7<T0, T1, T2, T3, T4, T5, T6>, Action8<T0, T1, T2, T3, T4, T5, T6, T7>, Action9<T0, T1, T2, T3, T4, T5, T6, T7, T8> , CacheStore {

        @Override
        public void call() {
        }

        @Override
        public void call(T0 t) {
        }
    }
}
