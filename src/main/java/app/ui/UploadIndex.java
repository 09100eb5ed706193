/*
 * Tracks uploads not yet finished: records maps each content key to its piece layout in insertion
 * order, and done holds every finished piece, uploaded or skipped. Each change to these two is
 * appended as one line to the index file, and the constructor replays those lines, so they survive
 * a restart. A content counts as uploaded once all its pieces are in done; record and finish then
 * tell the listeners, outside the lock. The locked and stored sets track pieces in flight in
 * memory only and are never written to the file.
 */
package app.ui;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Which contents wait for their upload and which of their pieces are done, kept as lines in
 * dir/uploads.idx: R key layout (recorded), U piece (uploaded), K piece (skipped).
 */
public class UploadIndex implements PieceOwner {
	private static final Logger log = LoggerFactory.getLogger(UploadIndex.class);

	private final File file;
	private final Map<ContentKey, PieceInfo> records = new LinkedHashMap<ContentKey, PieceInfo>();
	private final Set<PieceKey> done = new HashSet<PieceKey>();
	private final Set<PieceKey> stored = new HashSet<PieceKey>();
	private final Map<PieceKey, PieceReleaseTask> locked = new HashMap<PieceKey, PieceReleaseTask>();
	private final CopyOnWriteArrayList<UploadListener> listeners = new CopyOnWriteArrayList<UploadListener>();

	public UploadIndex(File dir) {
		file = new File(dir, "uploads.idx");
		// Any line that is not an R line counts as a finished piece, whether U or K. A read error
		// is logged, and the lines replayed before it stay in effect.
		if (file.isFile()) {
			try {
				for (String line : Files.readAllLines(file.toPath())) {
					String[] f = line.split(" ");
					if (f[0].equals("R")) {
						records.put(ContentKey.fromBuffer(ByteBuffer.wrap(Hex.decode(f[1]))),
								PieceInfo.fromBytes(ByteBuffer.wrap(Hex.decode(f[2]))));
					} else {
						done.add(PieceKey.fromBuffer(ByteBuffer.wrap(Hex.decode(f[1]))));
					}
				}
			} catch (IOException | RuntimeException e) {
				log.error("Could not read upload index " + file, e);
			}
		}
	}

	private void append(String line) {
		// The file is opened in append mode for each line, so earlier lines are never rewritten.
		try (Writer out = new FileWriter(file, true)) {
			out.write(line + "\n");
		} catch (IOException e) {
			log.error("Could not write upload index " + file, e);
		}
	}

	private static String hex(ContentKey key) {
		// The key is written into a 1024-byte buffer, then flipped so only the written bytes
		// become hex.
		ByteBuffer buffer = ByteBuffer.allocate(1024);
		key.toBytes(buffer);
		buffer.flip();
		return Hex.toHexString(Buffers.toArray(buffer));
	}

	/**
	 * A layout with no pieces counts as done at once.
	 */
	private boolean isDone(PieceInfo info) {
		for (PieceKey piece : info.getPieces()) {
			if (!done.contains(piece)) return false;
		}
		return true;
	}

	public synchronized boolean needsRecovery() {
		for (PieceInfo info : records.values()) {
			if (!isDone(info)) return true;
		}
		return false;
	}

	public synchronized boolean isUploaded(ContentKey key) {
		PieceInfo info = records.get(key);
		return info != null && isDone(info);
	}

	/**
	 * Matches by info hash, so several content keys sharing one hash are all checked; only one
	 * with a piece still missing makes it pending.
	 */
	public synchronized boolean isPending(InfoHash hash) {
		for (Map.Entry<ContentKey, PieceInfo> e : records.entrySet()) {
			if (e.getKey().getInfoHash().equals(hash) && !isDone(e.getValue())) return true;
		}
		return false;
	}

	/** The layout recorded for the content, or null. */
	public synchronized PieceInfo getLayout(ContentKey key) {
		return records.get(key);
	}

	/**
	 * A content whose pieces all went out before it was recorded is uploaded at once.
	 */
	public void record(ContentKey key, PieceInfo pieces) {
		synchronized (this) {
			// A key recorded before is ignored, keeping one R line per content.
			if (records.containsKey(key)) return;
			records.put(key, pieces);
			append("R " + hex(key) + " " + Hex.toHexString(pieces.getBytes()));
			// Example: if pieces a and b both finished before this record, isDone is true and the
			// listeners hear uploaded(key) now, since no later finish would name them.
			if (!isDone(pieces)) return;
		}
		// Listeners are called outside the lock, so one calling back into the index does not run
		// under it.
		for (UploadListener l : listeners) l.uploaded(key);
	}

	public synchronized UploadRecords createStore() throws IOException {
		Map<ContentKey, PieceInfo> pending = new LinkedHashMap<ContentKey, PieceInfo>();
		for (Map.Entry<ContentKey, PieceInfo> e : records.entrySet()) {
			// Only contents with a missing piece are copied, so the store holds just what recovery
			// must queue again.
			if (!isDone(e.getValue())) pending.put(e.getKey(), e.getValue());
		}
		return new UploadRecords(pending);
	}

	public void register(UploadListener listener) {
		listeners.add(listener);
	}

	public synchronized void markStored(PieceKey key) {
		stored.add(key);
	}

	/**
	 * The progress of the piece's upload; a piece locked again follows on from the earlier one.
	 */
	public synchronized PieceReleaseTask lockPiece(PieceKey key) {
		PieceReleaseTask task = new PieceReleaseTask(this, key);
		// Locking a piece again chains the new task after the earlier one instead of dropping it.
		PieceReleaseTask earlier = locked.put(key, task);
		if (earlier != null) earlier.setSuccessor(task);
		return task;
	}

	public void unlockPiece(PieceKey key) {
		finish(key, "U");
	}

	public void markSkipped(PieceKey key) {
		finish(key, "K");
	}

	private void finish(PieceKey key, String mark) {
		Set<ContentKey> finished = new HashSet<ContentKey>();
		synchronized (this) {
			locked.remove(key);
			stored.remove(key);
			// A piece already done returns here: no second line is written and no listener hears
			// of it again.
			if (!done.add(key)) return;
			append(mark + " " + key);
			// Example: for a layout of pieces a and b, finishing a adds nothing; finishing b makes
			// isDone true, and since b is in the layout the content is reported.
			for (Map.Entry<ContentKey, PieceInfo> e : records.entrySet()) {
				if (isDone(e.getValue()) && java.util.Arrays.asList(e.getValue().getPieces()).contains(key)) {
					finished.add(e.getKey());
				}
			}
		}
		for (ContentKey content : finished) {
			for (UploadListener l : listeners) l.uploaded(content);
		}
	}

	/**
	 * The piece stays waiting: it is queued again after the next start.
	 */
	public synchronized void reportFailure(PieceKey key, IOException e) {
		// The piece is not added to done, so its content stays in createStore and is queued again
		// on the next start.
		locked.remove(key);
		log.warn("Upload of piece " + key + " failed, it stays queued", e);
	}

	public void pieceDone(PieceKey key) {
		// Progress is passed on without changing any state, and without the lock.
		for (UploadListener l : listeners) l.pieceProgress(key);
	}

	public synchronized void resetStore() {
		stored.clear();
	}

	/**
	 * Forgets every upload; called once all are done.
	 */
	public synchronized void clear() {
		// Dropping records and done and deleting the file leaves nothing to replay; the locked and
		// stored sets are not touched.
		records.clear();
		done.clear();
		file.delete();
	}
}
