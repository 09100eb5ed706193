package app.ui;

/**
 * The servers transfers go to, and the block mover they share.
 */
public class Scheduler {
	private final PieceServer server;
	private final BlockFetcher fetcher = new BlockFetcher();

	public Scheduler(PieceServer server) {
		this.server = server;
	}

	public PieceServer getServer() {
		return server;
	}

	public BlockFetcher getFetcher() {
		return fetcher;
	}
}
