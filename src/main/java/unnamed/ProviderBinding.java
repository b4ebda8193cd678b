/*
 * Runtime-retained annotation naming a class, which is DefaultProvider unless set.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ProviderBinding {
    public Class with() default DefaultProvider.class;
}
