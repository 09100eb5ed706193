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
	 * Drops the zero data blocks from the server's list of missing buckets: they need no upload.
	 */
	public byte[] decodeBlockList(byte[] missing) {
		byte[] list = new byte[missing.length];
		int n = 0;
		for (byte bucket : missing) {
			if (bucket >= blocks.length || !blocks[bucket].equals(DataBlock.ZERO)) list[n++] = bucket;
		}
		return java.util.Arrays.copyOf(list, n);
	}
}
