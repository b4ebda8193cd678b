package unnamed;

/**
 *  usage for cancel listen
 */
public interface CancelListener {

    /**
     * Invoked when the listened-to operation is cancelled.
     */
    void onCancel();
}
