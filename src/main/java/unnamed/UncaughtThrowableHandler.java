package unnamed;

class UncaughtThrowableHandler implements Yb.b {
    UncaughtThrowableHandler() {
    }

    @Override
    public void onUncaughtThrowable(Throwable e) {
        // Wraps the throwable in an unchecked exception and throws it from the caller; null is
        // ignored.
        if (e != null) {
            throw new RuntimeException("Request threw uncaught throwable", e);
        }
    }
}
