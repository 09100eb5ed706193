package app.ui;

/**
 * Told when a reload of a record has answered.
 */
public interface ResponseListener {

	/** The reload answered; old is true when the record had not changed. */
	void onResponse(LoadRequest response, boolean old);

	/** The reload ended without telling whether the record changed. */
	void onResponseNoStatus(LoadRequest response);

	void onSuccess(LoadRequest response, boolean old);

	/** A sync run of the state completed. */
	default void onComplete(SyncState state, boolean old) {
		onResponse(state, old);
	}
}
