package app.ui;

/**
 * Redundancy bucket 32 + p holds the XOR of the data blocks whose number modulo 22 is p, so any
 * one lost block of such a group can be rebuilt.
 */
public class Layouts {
	public static WriteLayout extend(WriteLayout layout, DataBlock[] blocks, byte[] blockList) {
		for (byte bucket : blockList) {
			if (bucket >= 32 && blocks[bucket] == null) {
				blocks[bucket] = parity(blocks, bucket - 32);
			}
		}
		byte[] old = layout.getBuckets();
		byte[] merged = java.util.Arrays.copyOf(old, old.length + blockList.length);
		int n = old.length;
		for (byte bucket : blockList) {
			if (java.util.Arrays.binarySearch(old, bucket) < 0) merged[n++] = bucket;
		}
		merged = java.util.Arrays.copyOf(merged, n);
		java.util.Arrays.sort(merged);
		return new WriteLayout(merged);
	}

	static DataBlock parity(DataBlock[] blocks, int group) {
		byte[] sum = new byte[131072];
		for (int i = group; i < 32; i += PieceAssembly.REDUNDANCY) {
			byte[] data = blocks[i].getRawData();
			for (int j = 0; j < data.length; j++) sum[j] ^= data[j];
		}
		return new DataBlock(sum);
	}
}
