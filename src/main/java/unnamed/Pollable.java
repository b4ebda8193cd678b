package unnamed;

/**
 * Source of elements of type M, taken one at a time.
 */
public interface Pollable<M> {

  /**
   * Retrieves and removes the next element.
   */
  M poll();
}
