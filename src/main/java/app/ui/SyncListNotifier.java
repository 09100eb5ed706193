/*
 * Consumer that hands the owning SyncManager's current thumbnail list to a SyncListener2 through
 * onItemsAdded.
 */
package app.ui;

class SyncListNotifier implements Consumer
{
	final SyncManager owner;

	SyncListNotifier(final SyncManager owner)
	{
		this.owner = owner;
	}

	public void applyThumbnails(final SyncListener2 listener) 
	{
		listener.onItemsAdded(owner.thumbnails);
	}

	public void accept(final Object o)
	{
		this.applyThumbnails((SyncListener2)o);
	}
}
