/*
 * Keeps listeners in the order they were added and hands each changed share link to every one of
 * them.
 */
package app.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners about the share links as they change.
 */
public class LinkEventSource {

	private final List listeners = new CopyOnWriteArrayList();

	public void addListener(UploadQueueListener listener) {
		listeners.add(listener);
	}

	public void removeListener(UploadQueueListener listener) {
		listeners.remove(listener);
	}

	public void fireChanged(ShareLink link) {
		// This loop walks a snapshot, so listeners added or removed meanwhile don't disturb it.
		for (Object l : listeners) {
			((UploadQueueListener) l).onLinkChanged(link);
		}
	}
}
