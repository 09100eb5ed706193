package app.ui;

/**
 * Told about requests of other users and ticks of the clock.
 */
public interface wZ {

	void queueNotification(FolderRef from, RelationRequest request);

	void onTick();
}
