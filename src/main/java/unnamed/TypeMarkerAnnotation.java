/*
 * A marker annotation with no elements that can be applied only to types. It is kept at runtime
 * for reflection and is inherited by subclasses of annotated classes.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({
        ElementType.TYPE
})
public @interface TypeMarkerAnnotation {
}
