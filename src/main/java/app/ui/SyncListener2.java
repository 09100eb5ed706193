/*
 * Callbacks for changes in sync activity and for items added or removed.
 */
package app.ui;

import java.util.List;

public interface SyncListener2 {

	void setActive(boolean busy);
	
	void onItemsAdded(List newItems);

	void onItemsRemoved(List removedItems);

}
