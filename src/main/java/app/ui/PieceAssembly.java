package app.ui;

/**
 * The 32 blocks of one piece, with the piece key taken from their digest. Zero blocks are
 * neither counted nor sent.
 */
public class PieceAssembly {
	/** Redundancy blocks stored beside the 32 data blocks of a piece. */
	public static final int REDUNDANCY = 22;

	private final DataBlock[] blocks;
	private final PieceKey key;

	public PieceAssembly(DataBlock[] blocks) {
		assert blocks.length == 32 : blocks.length;
		this.blocks = blocks;
		DigestBuilder builder = new DigestBuilder(new byte[0]);
		try {
			for (DataBlock block : blocks) {
				builder.update(block.getRawData());
			}
			key = new PieceKey(builder.build());
		} finally {
			builder.dispose();
		}
	}

	public PieceKey getPieceKey() {
		return key;
	}

	public DataBlock[] getBlocks() {
		return blocks;
	}

	/**
	 * Number of blocks that carry data.
	 */
	public int getPieceCount() {
		int count = 0;
		for (DataBlock block : blocks) {
			if (!block.equals(DataBlock.ZERO)) count++;
		}
		return count;
	}

	/**
	 * Up to this many missing buckets are sent block by block; more go as one HTTP post.
	 */
	public int getMaxSize() {
		return REDUNDANCY;
	}

	/**
	 * The server's first answer is a bitmap over the buckets; returns the set bucket numbers.
	 */
	public byte[] decodeBlockList(byte[] bitmap) {
		byte[] list = new byte[32 + REDUNDANCY];
		int n = 0;
		for (int i = 0; i < list.length && i / 8 < bitmap.length; i++) {
			if ((bitmap[i / 8] & (1 << (i % 8))) != 0) list[n++] = (byte) i;
		}
		byte[] result = new byte[n];
		System.arraycopy(list, 0, result, 0, n);
		return result;
	}
}
