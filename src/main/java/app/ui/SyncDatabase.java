package app.ui;

import java.io.File;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The records of a sync folder, by relative path, in a disk store of their own.
 */
public class SyncDatabase implements Serializer {
	private static final Logger log = LoggerFactory.getLogger(SyncDatabase.class);

	private final DiskCache store;

	public SyncDatabase(File dir, String name) {
		dir.mkdirs();
		this.store = new DiskCache(dir, name, new StringSerializer(), this);
	}

	/** The record of the path, or null when there is none or it cannot be read. */
	public SyncRecord getRecord(String path) {
		try {
			return (SyncRecord) store.get(path);
		} catch (DeserializationException e) {
			log.warn("unreadable sync record of " + path, e);
			return null;
		} catch (LookupException e) {
			log.warn("could not read the sync record of " + path, e);
			return null;
		}
	}

	public void putRecord(String path, SyncRecord record) {
		store.put(path, record);
	}

	public void remove(String path) {
		store.remove(path);
	}

	/** Hands each path and its record to the visitor. */
	public void visitAll(PairVisitor visitor) {
		store.forEachEntry(visitor);
	}

	public void close() {
		store.close();
	}

	public byte[] serialize(Object object) {
		ByteBuffer out = ByteBuffer.allocate(256);
		((SyncRecord) object).write(out);
		byte[] data = new byte[out.position()];
		out.flip();
		out.get(data);
		return data;
	}

	public Object deserialize(byte[] data, int offset) throws DeserializationException {
		try {
			return SyncRecord.read(ByteBuffer.wrap(data, offset, data.length - offset));
		} catch (RuntimeException e) {
			throw new DeserializationException(e.getMessage(), e);
		}
	}
}
