/*
 * Final subclass of CallEventListener that adds or overrides nothing.
 */
package unnamed;

final class EmptySubclass extends CallEventListener {
}
