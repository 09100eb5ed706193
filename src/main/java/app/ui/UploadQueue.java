package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The uploads of files running now, each a request for the folder it goes to; its listeners hear
 * of them as they start and end. A file's content waits in the upload queue of the cache, and its
 * upload ends when the cache has sent it.
 */
public class UploadQueue implements UploadListener {

	private final List requests = new CopyOnWriteArrayList();
	private final List listeners = new CopyOnWriteArrayList();
	private final Map<DownloadRequest, Upload> uploads = new ConcurrentHashMap<DownloadRequest, Upload>();
	/** The contents the cache has sent. */
	private final Set<ContentKey> sent = new HashSet<ContentKey>();

	/** Where an upload goes, and its content once the cache queued it. */
	private static class Upload {
		final FolderRef changed;
		final TransferEntry location;
		volatile Transfer content;

		Upload(FolderRef changed, TransferEntry location) {
			this.changed = changed;
			this.location = location;
		}
	}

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
		request.setState(AppContext.getServices().getTransferControl().isPaused() ? DownloadState.RESTING : DownloadState.RUNNING);
		requests.add(request);
		AppContext.transfers().add(changed, request);
		TransferEntry location = new TransferEntry(item, name);
		uploads.put(request, new Upload(changed, location));
		for (Object l : listeners) {
			((UploadQueueListener) l).onItemAdded(item, location, request);
		}
		return request;
	}

	/** The content of the upload is in the upload queue of the cache: the upload ends once it is sent. */
	public void queue(DownloadRequest request, Transfer content) {
		Upload upload = uploads.get(request);
		if (upload == null) {
			return;
		}
		synchronized (this) {
			upload.content = content;
			if (!sent.contains(content.getKey())) {
				return;
			}
		}
		finish(upload.changed, request, false);
	}

	/** The upload ended. */
	public void finish(FolderRef changed, DownloadRequest request, boolean failed) {
		if (uploads.remove(request) == null) {
			return;
		}
		request.setPercent(100);
		request.setState(failed ? DownloadState.FAILED : DownloadState.DONE);
		requests.remove(request);
		AppContext.transfers().close(changed, request);
		for (Object l : listeners) {
			((UploadQueueListener) l).onItemCompleted(request.getElements()[0], request);
		}
	}

	/** The uploads of the contents the piece belongs to have come as far as the piece. */
	public void pieceProgress(PieceKey piece) {
		for (Map.Entry<DownloadRequest, Upload> e : uploads.entrySet()) {
			Upload upload = e.getValue();
			DownloadRequest request = e.getKey();
			if (upload.content == null) {
				continue;
			}
			PieceKey[] pieces = upload.content.getPieceInfo().getPieces();
			int percent = 100 * Arrays.asList(pieces).indexOf(piece) / pieces.length;
			if (percent > request.getPercent()) {
				request.setPercent(percent);
				for (Object l : listeners) {
					((UploadQueueListener) l).onItemAdded(upload.location.getFolder(), upload.location, request);
				}
			}
		}
	}

	public void uploaded(ContentKey key) {
		synchronized (this) {
			sent.add(key);
		}
		for (Map.Entry<DownloadRequest, Upload> e : uploads.entrySet()) {
			Transfer content = e.getValue().content;
			if (content != null && content.getKey().equals(key)) {
				finish(e.getValue().changed, e.getKey(), false);
			}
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
				Upload upload = uploads.get(request);
				if (upload != null) {
					finish(upload.changed, request, true);
				} else {
					requests.remove(request);
				}
			}
		}
	}
}
