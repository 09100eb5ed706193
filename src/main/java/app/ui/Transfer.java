package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads content in pieces of 32 blocks of 131072 bytes (the last ones zero-filled) and hands
 * each piece to an upload target. The content key is known only at the end, so the pieces share
 * one key array that is filled in then.
 */
public class Transfer {
	private final Resource resource;
	private final TransferSettings settings;
	private final ContentKey[] blobs = new ContentKey[1];
	private PieceInfo info;

	public Transfer(Resource resource, TransferSettings settings) {
		this.resource = resource;
		this.settings = settings;
	}

	void run(Progress progress, UploadTarget target) throws IOException, AppException {
		TransferContext context = new TransferContext();
		target.setContext(context);
		List<PieceKey> pieces = new ArrayList<PieceKey>();
		long size = 0;
		long seq = settings.getPriority();
		try (InputStream in = resource.openStream()) {
			boolean end = false;
			while (!end) {
				DataBlock[] blocks = new DataBlock[32];
				long pieceBytes = 0;
				for (int b = 0; b < blocks.length; b++) {
					byte[] data = end ? null : new byte[131072];
					int n = end ? 0 : in.readNBytes(data, 0, data.length);
					end = end || n < 131072;
					pieceBytes += n;
					blocks[b] = n == 0 || isZero(data) ? DataBlock.ZERO : new DataBlock(data);
				}
				if (pieceBytes == 0) break;
				progress.check();
				size += pieceBytes;
				PieceAssembly assembly = new PieceAssembly(blocks);
				pieces.add(assembly.getPieceKey());
				target.store(progress, blobs, assembly.getPieceKey(), assembly, blocks, seq++);
			}
		}
		if (size == 0) throw new IOException("no content in " + resource);
		info = new PieceInfo(pieces.toArray(new PieceKey[pieces.size()]), size);
		if (blobs[0] == null) blobs[0] = new ContentKey(info.getInfoHash(), settings.getOptions());
	}

	private static boolean isZero(byte[] data) {
		for (byte b : data) {
			if (b != 0) return false;
		}
		return true;
	}

	public PieceInfo getPieceInfo() {
		return info;
	}

	/**
	 * The content's key, or UploadPiece.NO_BLOB once its upload was given up.
	 */
	public ContentKey getKey() {
		return blobs[0];
	}

	public long getSize() {
		return info.getSize();
	}
}
