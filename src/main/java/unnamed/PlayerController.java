package unnamed;

/**
 * Reads and replaces Resource values per CacheKey, and passes Resource to listeners through
 * onStateChanged.
 */
public interface PlayerController {
    void setMode(int i);

    public interface StateListener {
        void onStateChanged(Resource times);
    }

    Resource getState(CacheKey key);

    Resource updateState(CacheKey key, Resource times);

    void addListener(StateListener stateListener);

    void reset();
}
