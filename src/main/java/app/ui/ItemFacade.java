package app.ui;

/**
 * A row of a transfer window: the text of each column.
 */
public abstract class ItemFacade extends RefreshScheduler {

	/** The text of the column: 0 icon, 1 name, 2 status, 3 progress. */
	public abstract String getColumnText(int column);

	public void dispose() {
		clearListener();
	}
}
