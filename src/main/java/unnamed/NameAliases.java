/*
 * Runtime-retained annotation carrying a required array of name strings.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NameAliases {
    String[] names();
}
