/*
 * Describes a held object with its class, its size and a recycle hook.
 */
package unnamed;

public interface Resource {

    Class getResourceClass();

    Object get();

    int getSize();

    void recycle();
}
