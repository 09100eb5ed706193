package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * The look of the main window's panels: background, gradient and border colours. The colours are
 * the display's system colours, so nothing needs disposing.
 */
public class SettingsHolder2 implements Theme {

	private final Display display;

	public SettingsHolder2(Display display) {
		this.display = display;
	}

	public Color getBackgroundColor() {
		return display.getSystemColor(AppContext.getService(IndexSettings.class).useSystemBackground()
				? SWT.COLOR_WIDGET_BACKGROUND : SWT.COLOR_LIST_BACKGROUND);
	}

	public Color getGradientColor() {
		return display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
	}

	public Color getBorderColor() {
		return display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
	}

	public Color getGrayColor() {
		return display.getSystemColor(SWT.COLOR_DARK_GRAY);
	}

	public Color getBackground() {
		return getBackgroundColor();
	}

	/** The colours of the side panels. */
	public Theme getPanelColors() {
		return this;
	}

	/** The colours of a window's bar (VisibilityPanel). */
	public Theme getBarColors() {
		return this::getGradientColor;
	}

	public Theme getTheme() {
		return this;
	}
}
