package unnamed;

import android.util.Log;

/**
 * A logger bound to one tag. Messages go to android.util.Log; a Throwable is written with its stack trace.
 */
public class Logger2 {
    protected final String tag;

    public Logger2(String tag) {
        this.tag = tag;
    }

    private static String text(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    public void debug(Object msg) {
        Log.d(tag, text(msg));
    }

    public void d(Object msg) {
        debug(msg);
    }

    public void info(Object msg) {
        Log.i(tag, text(msg));
    }

    public void log(Object msg) {
        info(msg);
    }

    /**
     * Always written, at info level.
     */
    public void a(Object msg) {
        info(msg);
    }

    public void warn(Object msg) {
        Log.w(tag, text(msg));
    }

    public void error(Object msg) {
        Log.e(tag, text(msg));
    }

    public void e(String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
