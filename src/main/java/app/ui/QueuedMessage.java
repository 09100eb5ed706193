package app.ui;

/**
 * A message waiting in a FrameWriter's queue, with its sequence number and the listener of its
 * reply (null when none is expected).
 */
public class QueuedMessage {
	private final OutgoingMessage message;
	private final Listener callback;
	private final short seqNum;
	private long sentTime;

	public QueuedMessage(OutgoingMessage message, Listener callback, short seqNum) {
		this.message = message;
		this.callback = callback;
		this.seqNum = seqNum;
	}

	public OutgoingMessage getMessage() {
		return message;
	}

	public Listener getCallback() {
		return callback;
	}

	public short getSeqNum() {
		return seqNum;
	}

	public void markSent() {
		sentTime = Clock.milliTime();
	}

	@Override
	public String toString() {
		return "#" + seqNum + " " + message + (sentTime != 0 ? " sent at " + sentTime : "");
	}
}
