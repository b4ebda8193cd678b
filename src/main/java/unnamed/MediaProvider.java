/*
 * Exposes a ControllerOwner frame source and a PhotoSaveController timeline.
 */
package unnamed;

public interface MediaProvider {
    ControllerOwner getFrameSource();

    PhotoSaveController getTimeline();
}
