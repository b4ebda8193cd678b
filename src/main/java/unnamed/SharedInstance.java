/*
 * Stateless singleton reached only through INSTANCE; the private constructor prevents other
 * instances.
 */
package unnamed;

public final class SharedInstance {

    public static final SharedInstance INSTANCE = new SharedInstance();
    private SharedInstance() {
    }
}
