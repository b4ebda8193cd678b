/*
 * Final Listener implementation that declares no members and adds no behavior of its own.
 */
package unnamed;

public final class EmptyListener implements Listener {}
