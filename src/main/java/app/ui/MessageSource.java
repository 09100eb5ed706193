package app.ui;

/**
 * The side that feeds a FrameWriter; its lock guards the writer's queue.
 */
public interface MessageSource {

	/**
	 * The connection announced under the session, or null when the session has none.
	 */
	Connection findConnection(long sessionId);
}
