/*
 * Base Observable that fixes one package-visible value at construction for its subclasses.
 */
package unnamed;

import io.reactivex.Observable;

public abstract class ValueHolder extends Observable {
  final Object value;

  protected ValueHolder(Object obj) {
    this.value = obj;
  }
}
