/*
 * Single-method factory that turns a ResultBuilder into a CreatedResult.
 */
package unnamed;

public interface ResultFactory {
    CreatedResult create(ResultBuilder builder);
}
