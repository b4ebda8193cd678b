/*
 * When run, passes one stored message to the banner manager's message listener, and does nothing
 * if no listener is set at that moment.
 */
package unnamed;

class MessageCallbackRunnable implements Runnable {
    final BannerManager bannerManager;
    final String message;

    MessageCallbackRunnable(BannerManager bannerManager, String message) {
        this.bannerManager = bannerManager;
        this.message = message;
    }

    @Override
    public void run() {
        // The listener is read when run executes, not when the runnable is built.
        if (bannerManager.messageListener != null) {
            bannerManager.messageListener.onMessage(message);
        }
    }
}
