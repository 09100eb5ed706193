package app.ui;

/**
 * The buckets a piece may write now, each with the block server that takes it.
 */
public class WriteAllocation {
	private final PieceKey key;
	private final byte[] bucketIds;
	private final BlockServer[] servers;

	public WriteAllocation(PieceKey key, byte[] bucketIds, BlockServer[] servers) {
		this.key = key;
		this.bucketIds = bucketIds;
		this.servers = servers;
	}

	public PieceKey getKey() {
		return key;
	}

	public byte[] getBucketIds() {
		return bucketIds;
	}

	public BlockServer[] getServers() {
		return servers;
	}

	public boolean contains(byte bucket) {
		for (byte id : bucketIds) {
			if (id == bucket) return true;
		}
		return false;
	}

	/**
	 * The bucket's id on the servers: the piece's first digest bytes and the bucket number.
	 */
	public long getBucketId(byte bucket) {
		return ((long) key.getHash().getShort() & 0xFFFF) << 8 | (bucket & 0xFF);
	}
}
