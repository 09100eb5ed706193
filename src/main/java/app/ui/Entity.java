package app.ui;

/**
 * Told the outcome of a record load.
 */
public interface Entity {

	void onResult(ChildrenRoot root);

	void onError(Failure failure);
}
