package app.ui;

/**
 * The peer an actor's messages go to; the reply to a message is handed to the target sent with it.
 */
public interface ActorRef {

	void send(Object message, Object target);
}
