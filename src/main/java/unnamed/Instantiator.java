/*
 * Creates an object through the class's no-argument constructor and wraps any failure in
 * AssertException.
 */
package unnamed;

import com.linecorp.sodacam.android.infra.exceptions.AssertException;

public abstract class Instantiator {
    public static Object newInstance(Class c) {
        try {
            return c.newInstance();
        } catch (Exception e) {
            throw new AssertException(e);
        }
    }
}
