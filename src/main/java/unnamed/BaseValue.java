/*
 * Concrete subclass of HeaderHolder that adds no fields or methods.
 */
package unnamed;

public class BaseValue extends HeaderHolder {
}
