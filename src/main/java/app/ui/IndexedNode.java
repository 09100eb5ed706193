package app.ui;

import java.util.List;

/**
 * A record that indexes the children of a folder by their names.
 */
public interface IndexedNode {

	/** The keys of the slots of the index. */
	List keys();
}
