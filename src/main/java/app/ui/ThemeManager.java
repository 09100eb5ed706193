/*
 * Builds one set of fonts from the display's system font and shares it as a single instance. The
 * five derived fonts are disposed when the display is; the regular font belongs to the display
 * itself and is not disposed here. getInstance builds the set again once the regular font reports
 * disposed, so a later display gets fonts of its own.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * The fonts of the client, derived from the system font of the display. They live as long as the
 * display.
 */
public class ThemeManager {
	private static ThemeManager instance;

	private final Font regularFont;
	private final Font boldFont;
	private final Font headerFont;
	private final Font titleFont;
	private final Font labelFont;
	private final Font footnoteFont;

	private ThemeManager(Display display) {
		regularFont = display.getSystemFont();
		boldFont = derive(display, SWT.BOLD, 0);
		headerFont = derive(display, SWT.BOLD, 4);
		titleFont = derive(display, SWT.BOLD, 2);
		labelFont = derive(display, SWT.ITALIC, 0);
		footnoteFont = derive(display, SWT.NORMAL, -1);
		display.disposeExec(() -> {
			boldFont.dispose();
			headerFont.dispose();
			titleFont.dispose();
			labelFont.dispose();
			footnoteFont.dispose();
		});
	}

	/**
	 * Sets the style and adds grow points to the height, clamped to at least 6; a 9-point system
	 * font gives a 13-point header and an 8-point footnote.
	 */
	private static Font derive(Display display, int style, int grow) {
		FontData[] data = display.getSystemFont().getFontData();
		for (FontData d : data) {
			d.setStyle(style);
			d.setHeight(Math.max(6, d.getHeight() + grow));
		}
		return new Font(display, data);
	}

	/** The theme of the display of the calling UI thread. */
	public static synchronized ThemeManager getInstance() {
		// Off the UI thread getCurrent is null, so the default display is used instead.
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		// A disposed regular font means its display is gone, so the fonts are built again for this
		// one.
		if (instance == null || instance.regularFont.isDisposed()) {
			instance = new ThemeManager(display);
		}
		return instance;
	}

	public Font getRegularFont() {
		return regularFont;
	}

	public Font getBoldFont() {
		return boldFont;
	}

	public Font getHeaderFont() {
		return headerFont;
	}

	public Font getTitleFont() {
		return titleFont;
	}

	public Font getLabelFont() {
		return labelFont;
	}

	public Font getFootnoteFont() {
		return footnoteFont;
	}
}
