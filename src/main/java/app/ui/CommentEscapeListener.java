package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Drops the comment field on Escape or when it loses the focus.
 */
class CommentEscapeListener implements Listener {

	private final CellEditorBase editor;

	CommentEscapeListener(CellEditorBase editor) {
		this.editor = editor;
	}

	public void handleEvent(Event event) {
		if (event.type == SWT.FocusOut || event.detail == SWT.TRAVERSE_ESCAPE) {
			editor.close();
		}
	}
}
