package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The comment editor of a view: F2 opens a field next to the selected file, and Enter adds what
 * was typed there as a comment on the file. Escape or leaving the field drops it.
 */
public abstract class CellEditorBase implements Listener {

	private final Control control;
	private Shell popup;

	protected CellEditorBase(Control control) {
		this.control = control;
		control.addListener(SWT.KeyDown, this);
	}

	/** The file the comment goes to, or null when there is none to edit. */
	protected abstract FileEntry getTreeModel();

	/** Where the editor opens, in the control's coordinates. */
	protected abstract Point getPopupLocation();

	/** How far right of the location the field starts. */
	protected abstract int getIndent();

	public void handleEvent(Event event) {
		if (event.widget == control && event.keyCode == SWT.F2) {
			FileEntry file = getTreeModel();
			if (file != null) {
				open(file);
			}
		}
	}

	private void open(FileEntry file) {
		close();
		Point location = getPopupLocation();
		Point onDisplay = control.toDisplay(location.x + getIndent(), location.y);
		popup = new Shell(control.getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		popup.setLayout(new FillLayout());
		Text text = new Text(popup, SWT.SINGLE | SWT.BORDER);
		text.setMessage(Messages.getString("CellEditorBase.comment"));
		text.addListener(SWT.DefaultSelection, new CommentEnterListener(this, file, text));
		text.addListener(SWT.Traverse, new CommentEscapeListener(this));
		text.addListener(SWT.FocusOut, new CommentEscapeListener(this));
		popup.setBounds(onDisplay.x, onDisplay.y, 240, text.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		popup.open();
		text.setFocus();
	}

	void close() {
		if (popup != null && !popup.isDisposed()) {
			popup.dispose();
		}
		popup = null;
	}
}
