/*
 * Condition that ignores the dispatcher and returns the value fixed at construction, both from
 * evaluate and from isConstant.
 */
package unnamed;

final class ConstantBoolean implements BooleanCondition {
    private final boolean value;

    public ConstantBoolean(boolean value) {
        this.value = value;
    }

    @Override
    public boolean evaluate(Dispatcher dispatcher) {
        return this.value;
    }

    @Override
    public boolean isConstant() {
        return this.value;
    }
}
