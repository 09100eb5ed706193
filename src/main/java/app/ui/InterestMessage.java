package app.ui;

/**
 * Tells the peer a requester wants what comes on a channel, up to a number of blocks.
 */
public class InterestMessage {
	private final Requester requester;
	private final Channel channel;
	private final int count;

	public InterestMessage(Requester requester, Channel channel, int count) {
		this.requester = requester;
		this.channel = channel;
		this.count = count;
	}

	@Override
	public String toString() {
		return "InterestMessage(" + requester + ", " + channel + ", " + count + ")";
	}
}
