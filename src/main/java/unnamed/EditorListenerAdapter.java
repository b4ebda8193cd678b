/*
 * Turns each editor lifecycle callback into one call on the gallery view that changes how its
 * folder and photo lists are shown.
 */
package unnamed;

class EditorListenerAdapter extends EditorListener {
	
	final GalleryView galleryView;
	
	EditorListenerAdapter(GalleryView galleryView) {
		super();
		
		this.galleryView = galleryView;
	}
	
    @Override
    public void onStart() {
    	this.galleryView.showFolderList();
    }

    @Override
    public void onRefresh() {
    	this.galleryView.updateFolderInfos();
    }

    @Override
    public void onStop() {
    	this.galleryView.showAllAndScrollTop();
    }

    @Override
    public void onFinish() {
    	this.galleryView.showAtCurrentPosition();
    }

	/**
	 * Stops any scroll in the photo list before the folder adapter marks the new folder name and
	 * redraws its rows.
	 */
	@Override
	public void onItemSelected(String folderId, String folderName) {
		this.galleryView.photoList.stopScroll();
        this.galleryView.folderAdapter.setSelectedFolderName(folderName);
        this.galleryView.folderAdapter.notifyDataSetChanged();
	}
}
