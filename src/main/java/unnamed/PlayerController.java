package unnamed;

/**
 * Reads and replaces Times values per StateKey, and passes Times to listeners through
 * onStateChanged.
 */
public interface PlayerController {
    void setMode(int i);

    public interface StateListener {
        void onStateChanged(Times times);
    }

    Times getState(StateKey key);

    Times updateState(StateKey key, Times times);

    void addListener(StateListener stateListener);

    void reset();
}
