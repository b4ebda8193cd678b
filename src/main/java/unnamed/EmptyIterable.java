/*
 * Singleton with a private constructor: sliceFrom ignores its index and returns the same INSTANCE,
 * and iterator returns lu.INSTANCE.
 */
package unnamed;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

final class EmptyIterable implements Cz, SubListable {
  public static final EmptyIterable INSTANCE = new EmptyIterable();

  private EmptyIterable() {
  }

  @Override
  public Cz sliceFrom(int index) {
    return INSTANCE;
  }

  @Override
  @NotNull
  public Iterator iterator() {
    return lu.INSTANCE;
  }
}
