/*
 * Logs a camera preview exposure event, sending the negated outer exposure value as a string
 * label.
 */
package unnamed;

class ExposureCallback implements Action {
    final ExposureChangeHandler owner;

    ExposureCallback(ExposureChangeHandler owner) {
        this.owner = owner;
    }

    @Override
    public void call() {
        AceLogger.logEvent("camera", "preview", "exposure", -owner.outer.exposure + "");
    }
}
