package unnamed;

final class IteratorLambda extends Lambda implements ElementFormatter {
    public static final IteratorLambda INSTANCE = new IteratorLambda();

    /**
     * The argument must be a Sequence, or the cast throws. Each call returns a fresh iterator.
     */
    @Override
    public Object invoke(Object o) {
        Sequence sequence = (Sequence) o;
        Intrinsics.checkParameterIsNotNull(sequence, "it");
        return sequence.iterator();
    }

    IteratorLambda() {
        super(1);
    }
}
