package app.ui;

/**
 * Asks for blocks on behalf of a requester.
 */
public class BlockRequestMessage {
	private final Requester requester;

	public BlockRequestMessage(Requester requester) {
		this.requester = requester;
	}

	@Override
	public String toString() {
		return "BlockRequestMessage(" + requester + ")";
	}
}
