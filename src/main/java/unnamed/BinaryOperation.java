/*
 * Combines two untyped inputs into one untyped result through apply.
 */
package unnamed;

public interface BinaryOperation {
    Object apply(Object input1, Object input2);
}
