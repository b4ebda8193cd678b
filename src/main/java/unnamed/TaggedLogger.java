/*
 * Logger bound to one tag that is checked at construction. error and warn write through
 * android.util.Log only when Log.isLoggable allows that tag at the error (6) or warning (5) level,
 * and they turn a null message into the text "null". The debug methods are gated on
 * DebugSettings.isDebug, and info is gated on the info level (4).
 */
package unnamed;

import android.util.Log;

public class TaggedLogger {
    protected final String tag;

    static {
        new TaggedLogger("n");
    }

    /**
     * Rejects a null tag with NullPointerException and a tag longer than 23 characters with
     * IllegalArgumentException; 23 is the tag length Log.isLoggable accepts on older Android
     * releases.
     */
    public TaggedLogger(String tag) throws NullPointerException, IllegalArgumentException {
        if (tag == null) {
            throw new NullPointerException("tag is null.");
        } else if (23 < tag.length()) {
            throw new IllegalArgumentException("tag's length is over 23. : " + tag);
        } else {
            this.tag = tag;
        }
    }

    public void debug(Object message, Throwable t) {
        if (DebugSettings.isDebug()) {
            String tag = this.tag;
            if (message != null) {
                message.toString();
            }
        }
    }

    public void error(Object message, Throwable t) {
        if (Log.isLoggable(this.tag, 6)) {
            String tag = this.tag;
            // A null message becomes "null" so toString cannot throw, and the throwable still goes
            // to Log.e.
            if (message == null) {
                message = "null";
            }
            Log.e(tag, message.toString(), t);
        }
    }

    public void warn(Object message, Throwable t) {
        if (Log.isLoggable(this.tag, 5)) {
            String tag = this.tag;
            if (message == null) {
                message = "null";
            }
            Log.w(tag, message.toString(), t);
        }
    }

    public void debug(Object message) {
        if (DebugSettings.isDebug()) {
            if (message == null) {
                String tag = this.tag;
            } else if (message instanceof Throwable) {
                Throwable t = (Throwable) message;
                String tag = this.tag;
                t.getMessage();
            } else {
                String tag = this.tag;
                message.toString();
            }
        }
    }

    public void error(Object message) {
        if (Log.isLoggable(this.tag, 6)) {
            if (message == null) {
                Log.e(this.tag, "null");
            } else if (message instanceof Throwable) {
                Throwable t = (Throwable) message;
                Log.e(this.tag, t.getMessage(), t);
            } else {
                Log.e(this.tag, message.toString());
            }
        }
    }

    public void info(Object message) {
        if (Log.isLoggable(this.tag, 4)) {
            if (message == null) {
                String tag = this.tag;
            } else if (message instanceof Throwable) {
                Throwable t = (Throwable) message;
                String tag = this.tag;
                t.getMessage();
            } else {
                String tag = this.tag;
                message.toString();
            }
        }
    }

    public void warn(Object message) {
        if (Log.isLoggable(this.tag, 5)) {
            if (message == null) {
                // Handles the same three cases as error(Object), at the warning level.
                Log.w(this.tag, "null");
            } else if (message instanceof Throwable) {
                Throwable t = (Throwable) message;
                Log.w(this.tag, t.getMessage(), t);
            } else {
                Log.w(this.tag, message.toString());
            }
        }
    }
}
