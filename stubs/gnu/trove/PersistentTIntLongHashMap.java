// Working replacement of the Trove file-backed int -> long hash map (not in trove4j 2.1.0).
package gnu.trove;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Open-addressing int -> long hash table kept in a file and changed in place on every put and
 * remove. The file holds a magic number, a caller's header of up to 256 bytes, the table
 * capacity and size, then one slot per bucket: state byte, key, value.
 */
public class PersistentTIntLongHashMap {
	private static final int MAGIC = 0x50494c4d;
	private static final int HEADER_SPACE = 256;
	private static final int SIZE_POS = 4 + 4 + HEADER_SPACE + 4;
	private static final int SLOTS_POS = SIZE_POS + 4;
	private static final int SLOT = 13;
	private static final byte FREE = 0;
	private static final byte FULL = 1;
	private static final byte REMOVED = 2;

	private final File file;
	private final RandomAccessFile raf;
	private byte[] header = new byte[0];
	private byte[] states;
	private int[] keys;
	private long[] values;
	private int size;
	private int used;

	/**
	 * Opens the map in the file; a missing file is created, unless capacity is 0.
	 */
	public PersistentTIntLongHashMap(File file, int capacity) throws IOException {
		this.file = file;
		if (file.exists()) {
			raf = new RandomAccessFile(file, "rw");
			load();
		} else if (capacity <= 0) {
			throw new FileNotFoundException(file.getPath());
		} else {
			raf = new RandomAccessFile(file, "rw");
			int n = 16;
			while (n < capacity * 2) {
				n *= 2;
			}
			allocate(n);
			writeAll();
		}
	}

	private void allocate(int capacity) {
		states = new byte[capacity];
		keys = new int[capacity];
		values = new long[capacity];
		size = 0;
		used = 0;
	}

	private void load() throws IOException {
		byte[] bytes = new byte[(int) raf.length()];
		raf.seek(0);
		raf.readFully(bytes);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		int headerLength;
		int capacity;
		try {
			if (in.readInt() != MAGIC) {
				throw new IOException("Not a map file: " + file);
			}
			headerLength = in.readInt();
			if (headerLength < 0 || headerLength > HEADER_SPACE) {
				throw new IOException("Bad header length in " + file);
			}
			header = new byte[headerLength];
			in.readFully(header);
			in.skipBytes(HEADER_SPACE - headerLength);
			capacity = in.readInt();
			in.readInt();
			if (capacity <= 0 || (long) capacity * SLOT != bytes.length - SLOTS_POS) {
				throw new IOException("Bad table size in " + file);
			}
		} catch (IOException e) {
			raf.close();
			throw e;
		}
		allocate(capacity);
		for (int i = 0; i < capacity; i++) {
			states[i] = in.readByte();
			keys[i] = in.readInt();
			values[i] = in.readLong();
			if (states[i] != FREE) {
				used++;
			}
			if (states[i] == FULL) {
				size++;
			}
		}
	}

	private void writeAll() throws IOException {
		ByteBuffer buf = ByteBuffer.allocate(SLOTS_POS + states.length * SLOT);
		buf.putInt(MAGIC).putInt(header.length).put(header);
		buf.position(SIZE_POS - 4);
		buf.putInt(states.length).putInt(size);
		for (int i = 0; i < states.length; i++) {
			buf.put(states[i]).putInt(keys[i]).putLong(values[i]);
		}
		raf.setLength(0);
		raf.seek(0);
		raf.write(buf.array());
	}

	private void writeSlot(int i) throws IOException {
		ByteBuffer buf = ByteBuffer.allocate(SLOT);
		buf.put(states[i]).putInt(keys[i]).putLong(values[i]);
		raf.seek(SLOTS_POS + (long) i * SLOT);
		raf.write(buf.array());
		raf.seek(SIZE_POS);
		raf.writeInt(size);
	}

	/**
	 * The slot holding key, or -1.
	 */
	private int find(int key) {
		int mask = states.length - 1;
		for (int i = mix(key) & mask, n = 0; n < states.length; i = (i + 1) & mask, n++) {
			if (states[i] == FREE) {
				return -1;
			}
			if (states[i] == FULL && keys[i] == key) {
				return i;
			}
		}
		return -1;
	}

	private static int mix(int key) {
		int h = key * 0x9e3779b9;
		return h ^ (h >>> 16);
	}

	public boolean contains(int key) throws IOException {
		return find(key) >= 0;
	}

	/**
	 * @return the key's value, 0 when absent
	 */
	public long get(int key) throws IOException {
		int i = find(key);
		return i < 0 ? 0 : values[i];
	}

	public long put(int key, long value) throws IOException {
		int i = find(key);
		if (i >= 0) {
			long previous = values[i];
			values[i] = value;
			writeSlot(i);
			return previous;
		}
		if ((used + 1) * 4 > states.length * 3) {
			rehash(size * 4 > states.length ? states.length * 2 : states.length);
		}
		int mask = states.length - 1;
		i = mix(key) & mask;
		while (states[i] == FULL) {
			i = (i + 1) & mask;
		}
		if (states[i] == FREE) {
			used++;
		}
		states[i] = FULL;
		keys[i] = key;
		values[i] = value;
		size++;
		writeSlot(i);
		return 0;
	}

	private void rehash(int capacity) throws IOException {
		byte[] oldStates = states;
		int[] oldKeys = keys;
		long[] oldValues = values;
		allocate(capacity);
		int mask = capacity - 1;
		for (int j = 0; j < oldStates.length; j++) {
			if (oldStates[j] == FULL) {
				int i = mix(oldKeys[j]) & mask;
				while (states[i] != FREE) {
					i = (i + 1) & mask;
				}
				states[i] = FULL;
				keys[i] = oldKeys[j];
				values[i] = oldValues[j];
				size++;
				used++;
			}
		}
		writeAll();
	}

	public long remove(int key) throws IOException {
		int i = find(key);
		if (i < 0) {
			return 0;
		}
		states[i] = REMOVED;
		size--;
		writeSlot(i);
		return values[i];
	}

	public int size() {
		return size;
	}

	public int[] keys() throws IOException {
		int[] result = new int[size];
		for (int i = 0, j = 0; i < states.length; i++) {
			if (states[i] == FULL) {
				result[j++] = keys[i];
			}
		}
		return result;
	}

	public boolean forEach(TIntProcedure procedure) throws IOException {
		for (int i = 0; i < states.length; i++) {
			if (states[i] == FULL && !procedure.execute(keys[i])) {
				return false;
			}
		}
		return true;
	}

	public boolean forEachEntry(PersistentTIntLongProcedure procedure) throws IOException {
		for (int i = 0; i < states.length; i++) {
			if (states[i] == FULL && !procedure.execute(keys[i], values[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The header bytes last saved, empty for a new map.
	 */
	public byte[] getHeader() throws IOException {
		return header.clone();
	}

	/**
	 * Stores the caller's header; with sync the file is forced to disk.
	 */
	public void save(byte[] header, boolean sync) throws IOException {
		if (header.length > HEADER_SPACE) {
			throw new IOException("Header too long: " + header.length);
		}
		this.header = header.clone();
		raf.seek(4);
		raf.writeInt(header.length);
		raf.write(header);
		if (sync) {
			raf.getFD().sync();
		}
	}

	public void deleteFile() throws IOException {
		raf.close();
		if (!file.delete() && file.exists()) {
			throw new IOException("Could not delete " + file);
		}
	}
}
