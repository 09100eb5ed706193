package app.ui;

/**
 * Counts the bytes read from all connections.
 */
public interface StatsListener {

	void addBytes(int count);
}
