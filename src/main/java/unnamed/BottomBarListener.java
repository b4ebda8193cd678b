/*
 * Forwards gallery events to its GalleryController: dismiss passes true, ready passes false and
 * edit-mode changes pass their flag to GalleryController.access$3300, while folder visibility goes
 * to the bottom bar.
 */
package unnamed;

class BottomBarListener implements GalleryView.GalleryListener
{
    final GalleryController owner;

    BottomBarListener(GalleryController controller)
    {
        this.owner = controller;
    }

    @Override
    public void onDismiss()
    {
        GalleryController.access$3300(this.owner, true);
    }

    @Override
    public void onReady()
    {
        GalleryController.access$3300(this.owner, false);
    }

    @Override
    public void onEditModeChanged(boolean editMode)
    {
        GalleryController.access$3300(this.owner, editMode);
    }

    @Override
    public void onFolderVisibilityChanged(boolean visible)
    {
        this.owner.bottomBar.setFolderVisible(visible);
    }
}
