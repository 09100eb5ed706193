package app.ui;

import java.util.Collection;

/**
 * The overview of the backups as its panel shows it.
 */
public interface OverviewView {

	Collection getItems();

	void setCurrentNode(SyncSource node);

	void initialize();

	boolean isInitialized();
}
