package app.ui;

import org.eclipse.swt.graphics.Color;

/**
 * The colours a part of the main window is drawn in.
 */
public interface Theme {

	Color getBackground();
}
