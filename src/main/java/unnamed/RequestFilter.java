/*
 * Single predicate that decides whether a given RequestTarget matches.
 */
package unnamed;

public interface RequestFilter {

    boolean matches(RequestTarget req);
}
