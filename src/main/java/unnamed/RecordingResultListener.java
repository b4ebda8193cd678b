/*
 * Notified when recording stops and when a file is saved, with its path.
 */
package unnamed;

public interface RecordingResultListener {
    void onRecordingStopped();

    void onRecordingSaved(String filePath);
}
