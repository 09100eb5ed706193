package app.ui;

import java.io.IOException;
import java.util.Collection;

/**
 * A folder of the virtual drive: it lists its entries.
 */
public interface ChildContainer {

	/** The entries (FileView) in the folder. */
	Collection getChildren() throws IOException;
}
