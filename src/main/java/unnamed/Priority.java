/*
 * Four levels declared in the order IMMEDIATE, HIGH, NORMAL, LOW, so ordinal() runs from 0 to 3.
 */
package unnamed;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
