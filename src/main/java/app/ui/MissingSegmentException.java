package app.ui;

import java.io.File;

/**
 * A segment file that should hold data is gone.
 */
public class MissingSegmentException extends Exception {
	public MissingSegmentException(File file) {
		super("Missing segment " + file);
	}
}
