/*
 * Keeps the download requests of one item in a copy-on-write list, so readers may iterate while
 * others add or remove requests without a ConcurrentModificationException.
 */
package app.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The downloads running for one item.
 */
public class TransferGroup {
	private final List<DownloadRequest> requests = new CopyOnWriteArrayList<DownloadRequest>();

	/**
	 * The live list, not a copy.
	 */
	public List<DownloadRequest> getRequests() {
		return requests;
	}

	public void add(DownloadRequest request) {
		requests.add(request);
	}

	public void remove(DownloadRequest request) {
		requests.remove(request);
	}

	public int size() {
		return getRequests().size();
	}

	public boolean isEmpty() {
		return requests.isEmpty();
	}
}
