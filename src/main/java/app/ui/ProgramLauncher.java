/*
 * Opens paths and links through the desktop and looks up program icons with SWT. open and openLink
 * both lead to launchUrl, which queues a UrlLauncher on the display's UI thread and returns at
 * once. canLaunch and canPreview always answer false.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProgramLauncher implements BrowserService {
	static final Logger log = LoggerFactory.getLogger(ProgramLauncher.class);

	@Override
	public void open(final Display display, final String path) {
		launchUrl(display, path);
	}

	@Override
	public boolean canLaunch(final String path) {
		return false;
	}

	@Override
	public boolean canPreview(final String path) {
		return false;
	}

	@Override
	public Image getProgramImage(final Display display, final String path, final int i) {
		if (path == null || path.length() == 0)
			return null;

		final Program program = Program.findProgram(path);
		if (program == null)
			return null;

		if (program.getImageData() == null)
			return null;

		return new Image(display, program.getImageData());
	}

	@Override
	public void cleanup() {

	}

	@Override
	public void openLink(final Display display, String link, final boolean validated) {
		if (!validated) {
			final String firstPath = getFirstPathSegment(link);
			final boolean validated2 = firstPath.contains(":");
			if (!validated2 || firstPath.length() <= 2)
				link = "http://" + link;
		}

		launchUrl(display, link);
	}

	/**
	 * Returns the text before the earliest '/' or '\', or the whole string when neither occurs.
	 */
	private static String getFirstPathSegment(final String path) {
		final int fs = path.indexOf('/');
		final int bs = path.indexOf('\\');
		if (fs == -1 && bs == -1)
			return path;
		if (fs == -1)
			return path.substring(0, bs);
		if (bs == -1)
			return path.substring(0, fs);
		return path.substring(0, Math.min(fs, bs));
	}

	@Override
	public void launchUrl(final Display display, final String url) {
		// Null or empty URLs are ignored; asyncExec only queues the launch, so errors surface
		// later on the UI thread.
		if (url == null || url.length() <= 0)
			return;

		display.asyncExec(new UrlLauncher(this, url));

	}
}
