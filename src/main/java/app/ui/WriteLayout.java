package app.ui;

/**
 * The buckets of a piece that one write allocation asks room for.
 */
public class WriteLayout {
	private final byte[] buckets;

	/**
	 * Starts with the data blocks that are not zero.
	 */
	public WriteLayout(PieceAssembly request) {
		this(dataBuckets(request.getBlocks()));
	}

	private static byte[] dataBuckets(DataBlock[] blocks) {
		byte[] list = new byte[blocks.length];
		int n = 0;
		for (int i = 0; i < blocks.length; i++) {
			if (!blocks[i].equals(DataBlock.ZERO)) list[n++] = (byte) i;
		}
		return java.util.Arrays.copyOf(list, n);
	}

	WriteLayout(byte[] buckets) {
		this.buckets = buckets;
	}

	public byte[] getBuckets() {
		return buckets;
	}
}
