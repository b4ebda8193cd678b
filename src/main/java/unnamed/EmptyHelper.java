/*
 * Holds a static method that takes no arguments and does nothing.
 */
package unnamed;

public abstract class EmptyHelper {

  public static void doNothing() {
  }
}
