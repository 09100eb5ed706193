package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;

/**
 * What a transfer window shows: its title, columns and rows, and where it goes on the screen.
 */
public interface WindowFacade {

	String getTitle();

	List getColumns();

	ArrayList getSortedItems(int column);

	void pauseTransfers();

	void resumeTransfers();

	boolean isPaused();

	Point getDefaultSize(WindowSettings registry);

	Point getSavedLocation(WindowSettings registry);

	void saveSize(WindowSettings registry, Point size);

	void saveLocation(WindowSettings registry, Point point);

	void dispose();
}
