/*
 * Each kind of event is a static nested subclass of the abstract UiEvent. The base class carries
 * nothing, so a receiver tells kinds apart only by class. Kinds without payload, such as Start,
 * Stop, ShowProgress and EventShow, are empty markers, so one instance means the same as any
 * other. Kinds with payload keep it in final fields that are set once in the constructor and read
 * through getters, so an event's values do not change after it is built. No constructor checks its
 * arguments, so null references are stored as given.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * An event that a renderer or a script command reports to the screen: progress shown, moved and
 * hidden, a request started, retried or cancelled, a result or an error.
 */
public abstract class UiEvent {

    /** Continuous rendering starts. */
    public static class Start extends UiEvent {
    }

    /** Continuous rendering stops. */
    public static class Stop extends UiEvent {
    }

    public static class ShowProgress extends UiEvent {
    }

    public static class HideProgress extends UiEvent {
    }

    /** Progress moves from current towards total over durationSeconds. */
    public static class Progress extends UiEvent {
        private final float current;
        private final float total;
        /**
         * Whole seconds only: a span such as 1.5 s cannot be carried and has to be rounded by the
         * sender.
         */
        private final int durationSeconds;

        public Progress(float current, float total, int durationSeconds) {
            this.current = current;
            this.total = total;
            this.durationSeconds = durationSeconds;
        }

        public float getCurrent() {
            return current;
        }

        public float getTotal() {
            return total;
        }

        public int getDurationSeconds() {
            return durationSeconds;
        }
    }

    /**
     * Carries a Throwable like EventError and ErrorEvent, but as a distinct class, so a receiver
     * that matches by class sees three separate error kinds.
     */
    public static class Error extends UiEvent {
        private final Throwable error;

        public Error(Throwable error) {
            this.error = error;
        }

        public Throwable getError() {
            return error;
        }

        /** The error's own message. */
        public String getMessage() {
            // Needs a non-null error: the constructor stores null without a check, and this call
            // would then throw NullPointerException. The returned message may itself be null.
            return error.getMessage();
        }
    }

    public static class EventShow extends UiEvent {
    }

    public static class EventRetry extends UiEvent {
    }

    public static class EventFinished extends UiEvent {
        /**
         * The only payload, so EventFinished(true) and EventFinished(false) differ in nothing
         * else.
         */
        private final boolean failed;

        public EventFinished(boolean failed) {
            this.failed = failed;
        }

        public boolean isFailed() {
            return failed;
        }
    }

    public static class EventError extends UiEvent {
        private final Throwable error;

        public EventError(Throwable error) {
            this.error = error;
        }

        public Throwable getError() {
            return error;
        }
    }

    /** Progress animates from startProgress to endProgress over durationSeconds. */
    public static class EventProgress extends UiEvent {
        private final float startProgress;
        private final float endProgress;
        private final int durationSeconds;

        public EventProgress(float startProgress, float endProgress, int durationSeconds) {
            this.startProgress = startProgress;
            this.endProgress = endProgress;
            this.durationSeconds = durationSeconds;
        }

        public float getStartProgress() {
            return startProgress;
        }

        public float getEndProgress() {
            return endProgress;
        }

        public int getDurationSeconds() {
            return durationSeconds;
        }
    }

    /** A request, named by requestName, whose subscription is disposable. */
    public static class EventRequest extends UiEvent {
        private final String requestName;
        /**
         * Stored as given, not copied, so disposing what getDisposable returns acts on the
         * request's own subscription.
         */
        private final Disposable disposable;

        public EventRequest(String requestName, Disposable disposable) {
            this.requestName = requestName;
            this.disposable = disposable;
        }

        public String getRequestName() {
            return requestName;
        }

        public Disposable getDisposable() {
            return disposable;
        }
    }

    /**
     * Carries only a request name and no Disposable, unlike EventRequest.
     */
    public static class EventCancel extends UiEvent {
        private final String requestName;

        public EventCancel(String requestName) {
            this.requestName = requestName;
        }

        public String getRequestName() {
            return requestName;
        }
    }

    /** A result carried as an int (an error code, for example). */
    public static class IntEvent extends UiEvent {
        private final int value;

        public IntEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class ErrorEvent extends UiEvent {
        private final Throwable error;

        public ErrorEvent(Throwable error) {
            this.error = error;
        }

        public Throwable getError() {
            return error;
        }
    }

    /** A result carried as a boolean. */
    public static class BooleanEvent extends UiEvent {
        private final boolean value;

        public BooleanEvent(boolean value) {
            this.value = value;
        }

        public boolean getValue() {
            return value;
        }
    }
}
