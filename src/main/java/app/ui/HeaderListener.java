package app.ui;

/**
 * Listener callback that receives one Chunk at a time.
 */
public interface HeaderListener extends Listener {
	void onChunk(Chunk chunk);
}
