package app.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Opens links and files with the desktop's programs.
 */
public interface BrowserService {

	void open(Display display, String path);

	boolean canLaunch(String path);

	boolean canPreview(String path);

	/** The icon of the program for path, or null; the caller disposes it. */
	Image getProgramImage(Display display, String path, int size);

	void cleanup();

	/** Opens link; an unvalidated link without a scheme gets "http://". */
	void openLink(Display display, String link, boolean validated);

	void launchUrl(Display display, String url);
}
