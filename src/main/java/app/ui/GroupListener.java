package app.ui;

/**
 * Told when the groups of the user or their invitations change.
 */
public interface GroupListener {

	void groupsChanged();
}
