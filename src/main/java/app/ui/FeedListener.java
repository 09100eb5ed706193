package app.ui;

import java.util.ArrayList;

/**
 * Told when the news of the user change.
 */
public interface FeedListener {

	void onRefresh();

	void onChange(FeedEntry... updatedItems);

	void onListChanged(ArrayList list);
}
