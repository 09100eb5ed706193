package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The uploads of files running now, each a request for the folder it goes to; its listeners hear
 * of them as they start and end.
 */
public class UploadQueue {

	private final List requests = new CopyOnWriteArrayList();
	private final List listeners = new CopyOnWriteArrayList();

	public void addListener(UploadQueueListener listener) {
		listeners.add(listener);
	}

	public void removeListener(UploadQueueListener listener) {
		listeners.remove(listener);
	}

	public List getRequests() {
		return new ArrayList(requests);
	}

	/** An upload of a file of that name into the folder starts; it is among the transfers of the item it changes. */
	public DownloadRequest start(DirectoryNode folder, FolderRef changed, String name) {
		Asn1Reader item = folder.getEntryObject();
		DownloadRequest request = new DownloadRequest(new FileFailure(folder.getKey() + "/" + name), new Asn1Reader[] { item });
		request.setUpload(true);
		request.setState(DownloadState.RUNNING);
		requests.add(request);
		AppContext.transfers().open(changed).add(request);
		TransferEntry location = new TransferEntry(item, name);
		for (Object l : listeners) {
			((UploadQueueListener) l).onItemAdded(item, location, request);
		}
		return request;
	}

	/** The upload ended. */
	public void finish(FolderRef changed, DownloadRequest request, boolean failed) {
		request.setPercent(100);
		request.setState(failed ? DownloadState.FAILED : DownloadState.DONE);
		requests.remove(request);
		AppContext.transfers().close(changed, request);
		for (Object l : listeners) {
			((UploadQueueListener) l).onItemCompleted(request.getElements()[0], request);
		}
	}

	/** The file of the entry is gone: its uploads are dropped. */
	public void removeEntry(Object entry) {
		if (!(entry instanceof Item)) {
			return;
		}
		for (Iterator i = requests.iterator(); i.hasNext();) {
			DownloadRequest request = (DownloadRequest) i.next();
			if (request.getElements()[0].equals(((Item) entry).getEntryObject())) {
				requests.remove(request);
			}
		}
	}
}
