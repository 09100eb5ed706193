/*
 * Records whether a cached file's thumbnail is ready and spreads that state. With force the cached
 * bytes are written into the file entry. Otherwise, unless the build is local-only or remote-only,
 * the platform thumbnail store is updated. In both cases a THUMBNAIL_CHANGED event is fired for
 * the file key.
 */
package app.ui;

class ThumbnailItem extends BaseItem implements Thumbnail
{
	public boolean thumbnailReady = false;

	final CachedFile ownerNode;

	ThumbnailItem(final CachedFile ownerNode) 
	{
		this.ownerNode = ownerNode;
	}

	public void setThumbnailReady(final boolean thumbnail, final boolean force) 
	{
		this.thumbnailReady = thumbnail;
		super.setReady(thumbnail);
		if (force)
		{
			// Forcing requires thumbnail to be true; the assertion reports the backing value.
			assert thumbnail : ownerNode.backing;
			((FileEntry) QueryDispatcher.getInstance().lookup(ownerNode.fileRef)).setThumbnail(ownerNode.backing.getBytes());
		} 
		else if (!BuildFlags.localOnly && !BuildFlags.remoteOnly)
		{
			AppContext.getPlatform().getThumbnails().store(ownerNode.getSource(), ownerNode.fileRef);
		}
		QueryDispatcher.getInstance().getResolver().fireEvent(ownerNode.fileRef.getFileKey(), ChangeType.THUMBNAIL_CHANGED, null);
	}
}
