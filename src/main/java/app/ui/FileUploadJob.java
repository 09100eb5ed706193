package app.ui;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.bouncycastle.util.encoders.Hex;

/**
 * Uploads a local file into a folder: its content goes to the storage service in pieces of 4 MiB,
 * known by their digest (pieces the service holds already are not sent again), then the file's
 * record is made, or a new version of it stored when a revision is given.
 */
public class FileUploadJob extends SyncJob implements ResultJob {
	static final int PIECE_SIZE = 4 * 1024 * 1024;

	private final ProgressKey key;
	private final FileToken revision;
	private final long parentModified;
	private String pieces;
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

	/** Reads the file and stores its pieces; the progress counts the bytes. */
	void upload(Progress progress) throws IOException {
		try (InputStream in = new FileInputStream(key.getFile())) {
			store(in, key.getFile().lastModified(), progress);
		}
	}

	/** Stores the content read from the stream in pieces; the progress counts the bytes. */
	void store(InputStream in, long lastModified, Progress progress) throws IOException {
		StringBuilder keys = new StringBuilder();
		MessageDigest whole = ContentChecksum.newDigest();
		byte[] buffer = new byte[PIECE_SIZE];
		modified = lastModified;
		size = 0;
		while (true) {
			int n = 0;
			int r;
			while (n < buffer.length && (r = in.read(buffer, n, buffer.length - n)) > 0) {
				n += r;
			}
			if (n == 0) {
				break;
			}
			whole.update(buffer, 0, n);
			String piece = ContentChecksum.of(buffer, 0, n).getHex();
			if (!getConnection().getService().hasPiece(piece)) {
				byte[] data = new byte[n];
				System.arraycopy(buffer, 0, data, 0, n);
				getConnection().getService().putPiece(piece, data);
			}
			keys.append(keys.length() == 0 ? "" : ",").append(piece);
			size += n;
			if (progress != null) {
				progress.advance(n);
			}
			if (n < buffer.length) {
				break;
			}
		}
		pieces = keys.toString();
		checksum = Hex.toHexString(whole.digest());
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
		content.set("pieces", pieces);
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
