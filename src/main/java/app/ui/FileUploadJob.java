package app.ui;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import org.bouncycastle.util.encoders.Hex;

/**
 * Uploads a local file into a folder: its content goes to the upload cache, which queues its pieces
 * of 4 MiB for the upload to the storage service, then the file's record is made, or a new version
 * of it stored when a revision is given.
 */
public class FileUploadJob extends SyncJob implements ResultJob {
	private final ProgressKey key;
	private final FileToken revision;
	private final long parentModified;
	private Transfer transfer;
	private String checksum;
	private long size;
	private long modified;
	private FolderRef result;

	/** A new file in the folder, or a new version of the revision's file when it is given. */
	public FileUploadJob(DirectoryNode folder, ProgressKey key, FileToken revision, long parentModified) {
		super(revision instanceof Descriptor ? ((Descriptor) revision).getRecord() : folder.getEntryObject());
		this.key = key;
		this.revision = revision;
		this.parentModified = parentModified;
	}

	/** Reads the file and hands its content to the upload cache; the progress counts the bytes. */
	void upload(Progress progress) throws IOException {
		try (InputStream in = new FileInputStream(key.getFile())) {
			store(in, key.getFile().lastModified(), progress);
		}
	}

	/** Hands the content read from the stream to the upload cache; the progress counts the bytes. */
	void store(InputStream in, long lastModified, Progress progress) throws IOException {
		MessageDigest whole = ContentChecksum.newDigest();
		modified = lastModified;
		transfer = queue(new DigestInputStream(in, whole));
		size = transfer == null ? 0 : transfer.getSize();
		checksum = Hex.toHexString(whole.digest());
		if (progress != null) {
			progress.advance(size);
		}
	}

	/**
	 * Brings the content into the upload cache, which queues it for the upload; null for no content.
	 */
	static Transfer queue(InputStream in) throws IOException {
		PushbackInputStream data = new PushbackInputStream(in);
		int first = data.read();
		if (first < 0) {
			return null;
		}
		data.unread(first);
		UploadCache cache = AppContext.getService(UploadCache.class);
		Transfer content = cache.upload(new ProgressState(), new Resource(data), false);
		cache.tryUpload(content.getKey());
		return content;
	}

	/** The key the record names the content by. */
	static String keyOf(Transfer content) {
		return content == null ? "" : content.getPieceInfo().getInfoHash().toString();
	}

	/** The content in the upload queue, or null when there is none. */
	Transfer getTransfer() {
		return transfer;
	}

	@Override
	protected void run(Transaction t) {
		ChildrenRoot target = t.getTargets()[0];
		FileContent content;
		if (revision != null) {
			content = (FileContent) target;
		} else {
			content = new FileContent((LoadRequest) target, key.getName());
			t.add(content);
			((LoadRequest) target).addChild(content.getEntryObject());
			if (parentModified > 0) {
				target.setLastModifiedTime(parentModified);
			}
		}
		content.set("pieces", keyOf(transfer));
		content.set("checksum", checksum);
		content.setSize(size);
		content.setLastModifiedTime(modified);
		result = content.getKey();
	}

	public FolderRef getResultId() {
		return result;
	}

	@Override
	public short getType() {
		return 286;
	}
}
