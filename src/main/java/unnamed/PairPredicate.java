package unnamed;

/**
 * Equivalent of {@link java.util.function.BiPredicate java.util.function.BiPredicate}.
 */
public interface PairPredicate {

  /**
   * Returns whether first and second together satisfy the condition.
   */
  boolean test(Object first, Object second);
}
