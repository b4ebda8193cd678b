package unnamed;

abstract class SourceOperator<T, R> extends Observable2<R> implements Transformer<T> {
    protected final Observable2<T> source;

    /**
     * Fails at construction time when the upstream source is null.
     */
    SourceOperator(Observable2<T> source) {
        ObjectUtils.requireNonNull(source, "source is null");
        this.source = source;
    }
}
