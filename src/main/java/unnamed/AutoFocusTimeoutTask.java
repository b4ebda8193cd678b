/*
 * Runnable for an auto-focus timeout: it logs a warning, cancels the controller's pending auto
 * focus, then turns auto focus off.
 */
package unnamed;

/* package */ class AutoFocusTimeoutTask implements Runnable {

    private final CameraTakeController takeController;

    /* package */ AutoFocusTimeoutTask(final CameraTakeController takeController) {
        this.takeController = takeController;
    }

    @Override
    public void run() {
        CameraTakeController.LOG.warn("auto focus timeout!");
        takeController.cameraController.cancelAutoFocus();
        takeController.cameraController.setAutoFocus(false);
    }
}
