/*
 * Single-method contract that supplies an integer count.
 */
package unnamed;

public interface IntProvider {
    int getCount();
}
