package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Shows as the tool tip of a control what the pointer rests on, as getHoverInfo tells it.
 */
public abstract class TreeHoverBase implements Listener {

	private final Control control;

	protected TreeHoverBase(Control control) {
		this.control = control;
		control.addListener(SWT.MouseHover, this);
		control.addListener(SWT.MouseExit, this);
	}

	/** What is at the point, or null for nothing to tell. */
	public abstract HoverInfo getHoverInfo(int x, int y);

	public void handleEvent(Event event) {
		if (control.isDisposed()) {
			return;
		}
		HoverInfo info = event.type == SWT.MouseHover ? getHoverInfo(event.x, event.y) : null;
		control.setToolTipText(info == null ? null : info.toString());
	}
}
