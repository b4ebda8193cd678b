package unnamed;

/**
 * Callbacks of the folder editor: it starts, refreshes, stops, finishes, and a folder is picked.
 */
abstract class EditorListener {
    public abstract void onStart();

    public abstract void onRefresh();

    public abstract void onStop();

    public abstract void onFinish();

    public abstract void onItemSelected(String folderId, String folderName);
}
