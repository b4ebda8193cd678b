/*
 * Implements each CameraSession.Listener callback shown as an empty method, so events passed to it
 * have no effect.
 */
package unnamed;

final class NoOpTransferListener implements CameraSession.Listener {
    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onProgress(long j) {
    }

    @Override
    public void onStart() {
    }
}
