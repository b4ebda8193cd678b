package unnamed;

/**
 * Untyped six-argument combiner that yields a boolean. Callers cast the arguments themselves.
 */
public interface Combiner6 {
    boolean combine(Object o, Object o1, Object o2, Object o3, Object o4, Object o5);
}
