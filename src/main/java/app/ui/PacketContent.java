package app.ui;

/**
 * Packet that keeps the response it arrived with.
 */
public interface PacketContent {

	void initContext(Response response);
}
