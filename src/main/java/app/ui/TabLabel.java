/*
 * A clickable tab caption. On mouse down it tells its action bar to select this tab's index, and
 * setSelected switches it between bold dark-gray text and regular default text.
 */
package app.ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class TabLabel implements MouseListener {
	private ActionBar actionBar;
	private Label label;
	private int index;

	public TabLabel(Composite parent, ActionBar actionBar, String text, int index) {
		this.actionBar = actionBar;
		this.index = index;
		this.label = WidgetFactory.createLabel(parent, 16777216);
		this.label.setText(text);
		// Cursor 21 is the hand cursor; 16777216 is SWT.CENTER.
		this.label.setCursor(parent.getDisplay().getSystemCursor(21));
		GridData data = new GridData(16777216, 16777216, false, false);
		GC gc = new GC(this.label);
		gc.setFont(ThemeManager.getInstance().getBoldFont());
		// The width is measured in the bold font plus 4 pixels, so the label keeps one width
		// whether it is shown selected in bold or not.
		int textWidth = gc.stringExtent(text).x;
		gc.dispose();
		data.widthHint = textWidth + 4;
		this.label.setLayoutData(data);
		this.label.addMouseListener(this);
	}

	public void setSelected(boolean selected) {
		if (selected) {
			this.label.setForeground(this.label.getDisplay().getSystemColor(16));
			this.label.setFont(ThemeManager.getInstance().getBoldFont());
		} else {
			// Null restores the default foreground.
			this.label.setForeground(null);
			this.label.setFont(ThemeManager.getInstance().getRegularFont());
		}

	}

	public void mouseDoubleClick(MouseEvent e) {
	}

	public void mouseDown(MouseEvent e) {
		this.actionBar.select(this.index);
	}

	public void mouseUp(MouseEvent e) {
	}
}
