package app.ui;

/**
 * Told when the entries of the roster change.
 */
public interface RosterListener {

	void rosterChanged();
}
