/*
 * Runnable wrapper that calls dispatchCallbacks on its CallbackHolder, so the dispatch can be
 * handed to anything that runs a Runnable.
 */
package unnamed;

class DispatchCallbacksRunnable implements Runnable {
    final CallbackHolder callbackHolder;

    DispatchCallbacksRunnable(CallbackHolder callbackHolder) {
        super();

        this.callbackHolder = callbackHolder;
    }

    @Override
    public void run() {
        callbackHolder.dispatchCallbacks();
    }
}
