/*
 * Implements CallEventListener.Factory by holding one CallEventListener in a final field.
 */
package unnamed;

final class ListenerWrapper implements CallEventListener.Factory {
    final CallEventListener listener;

    ListenerWrapper(CallEventListener listener2) {
        this.listener = listener2;
    }
}
