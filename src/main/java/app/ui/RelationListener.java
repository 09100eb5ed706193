package app.ui;

/**
 * Told when the requests of other users change.
 */
public interface RelationListener {

	void relationsChanged();
}
