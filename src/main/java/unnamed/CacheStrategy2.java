/*
 * Lists three cache strategy constants: SOURCE, TRANSFORMED and NONE.
 */
package unnamed;

public enum CacheStrategy2 {
  SOURCE,
  TRANSFORMED,
  NONE
}
