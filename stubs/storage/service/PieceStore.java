// The stand-in service's piece and block store: 32 data and 22 redundancy buckets per piece, kept as content pieces of the storage service.
package storage.service;

import java.util.Arrays;

/**
 * Buckets of a piece are named {@code <piece>.<bucket>}; the buckets a piece needs, once known,
 * are kept under {@code <piece>.layout}. An all-zero block is kept empty.
 */
public class PieceStore {
	public static final int DATA = 32, REDUNDANCY = 22, BLOCK = 131072;

	private final StorageService service;

	public PieceStore(StorageService service) {
		this.service = service;
	}

	private static String name(String piece, int bucket) {
		return piece + "." + bucket;
	}

	/** The buckets still missing; before a layout is known every one of DATA + redundancy. */
	public synchronized byte[] missing(String piece, int redundancy) {
		byte[] layout = service.getPiece(piece + ".layout");
		if (layout == null) {
			layout = new byte[DATA + redundancy];
			for (int i = 0; i < layout.length; i++) layout[i] = (byte) i;
		}
		byte[] out = new byte[layout.length];
		int n = 0;
		for (byte bucket : layout) {
			if (!service.hasPiece(name(piece, bucket))) out[n++] = bucket;
		}
		return Arrays.copyOf(out, n);
	}

	/** Records the buckets the piece needs and answers those among them still missing. */
	public synchronized byte[] allocate(String piece, byte[] buckets) {
		byte[] sorted = buckets.clone();
		Arrays.sort(sorted);
		service.putPiece(piece + ".layout", sorted);
		return missing(piece, REDUNDANCY);
	}

	public void putBlock(String piece, int bucket, byte[] data) {
		if (bucket < 0 || bucket >= DATA + REDUNDANCY || data.length != BLOCK) {
			throw new IllegalArgumentException("bad block " + bucket + " of " + piece);
		}
		service.putPiece(name(piece, bucket), isZero(data) ? new byte[0] : data);
	}

	/** One HTTP post of the data blocks (null for a zero block); the redundancy is still needed. */
	public synchronized void putData(String piece, byte[][] blocks) {
		byte[] layout = new byte[DATA + REDUNDANCY];
		int n = 0;
		for (int i = 0; i < DATA; i++) {
			if (blocks[i] != null) {
				putBlock(piece, i, blocks[i]);
				layout[n++] = (byte) i;
			}
		}
		for (int i = DATA; i < DATA + REDUNDANCY; i++) layout[n++] = (byte) i;
		service.putPiece(piece + ".layout", Arrays.copyOf(layout, n));
	}

	/**
	 * A data block, rebuilt from its redundancy bucket when lost; null when neither is there. A
	 * data bucket outside a known layout is a zero block.
	 */
	public byte[] getBlock(String piece, int bucket) {
		byte[] data = service.getPiece(name(piece, bucket));
		if (data == null && bucket < DATA) {
			byte[] layout = service.getPiece(piece + ".layout");
			if (layout != null && Arrays.binarySearch(layout, (byte) bucket) < 0) return new byte[BLOCK];
			data = rebuild(piece, bucket);
		}
		return data == null || data.length > 0 ? data : new byte[BLOCK];
	}

	private byte[] rebuild(String piece, int bucket) {
		byte[] sum = service.getPiece(name(piece, DATA + bucket % REDUNDANCY));
		if (sum == null) return null;
		sum = sum.length == 0 ? new byte[BLOCK] : sum.clone();
		for (int i = bucket % REDUNDANCY; i < DATA; i += REDUNDANCY) {
			if (i == bucket) continue;
			byte[] other = getBlock(piece, i);
			if (other == null) return null;
			for (int j = 0; j < BLOCK; j++) sum[j] ^= other[j];
		}
		return sum;
	}

	public void putLayout(String content, byte[] layout) {
		service.putPiece("layout." + content, layout);
	}

	public byte[] getLayout(String content) {
		return service.getPiece("layout." + content);
	}

	private static boolean isZero(byte[] data) {
		for (byte b : data) {
			if (b != 0) return false;
		}
		return true;
	}
}
