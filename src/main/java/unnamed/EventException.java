/*
 * Unchecked exception that carries only a message and a fixed serial id.
 */
package unnamed;

public final class EventException extends RuntimeException {
    private static final long serialVersionUID = 8517344746016032542L;

    public EventException(String message) {
        super(message);
    }
}
