/*
 * Callback receiving the new volume as an integer whenever it changes.
 */
package unnamed;

public interface VolumeChangeListener {
    void onVolumeChanged(int i);
}
