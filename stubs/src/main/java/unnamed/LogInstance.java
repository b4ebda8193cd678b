/*
 * Stand-in for a log instance of the NELO log SDK (not served), the type that the crash handler flushes on a silent
 * crash report; the stand-in NeloStorage keeps none.
 */
package unnamed;

public abstract class LogInstance {
    public interface Transport {
        void setSendMode(SendMode sendMode);
    }

    public abstract boolean isInitialized();

    public abstract SendMode getSendMode();

    public abstract void flush();

    public abstract Transport getTransport();

    public abstract void sendCrash(Throwable error, String cause, String message, String location);

    public abstract void sendCrashLog(Throwable error, String errorCode, String message);
}
