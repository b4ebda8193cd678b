/*
 * Receives separate paused and started flags through two boolean setters.
 */
package unnamed;

public interface FlagListener {
    void setPaused(boolean paused);

    void setStarted(boolean started);
}
