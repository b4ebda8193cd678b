/*
 * Generic marker interface with a nested empty tag interface; neither declares members.
 */
package unnamed;

public interface Marker<R> {

    interface Tag2 {

    }
}
