/*
 * toSource unwraps a BodySource and rebuilds the result as a SourceResult through
 * SourceResponseBody.
 */
package unnamed;

public abstract class SourceUtils {
   public static final SourceResult toSource(BodySource source) {
      return SourceResponseBody.create(SourceResponseBody.unwrap(source));
   }
}
