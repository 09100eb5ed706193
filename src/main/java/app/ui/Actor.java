package app.ui;

/**
 * Sends its messages through the peer it was made for.
 */
public abstract class Actor {
	protected final ActorRef sender;

	protected Actor(ActorRef sender) {
		this.sender = sender;
	}
}
