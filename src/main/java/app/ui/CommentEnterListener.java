package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Adds the text of the comment field to the file, then closes the field.
 */
class CommentEnterListener implements Listener {

	private final CellEditorBase editor;
	private final FileEntry file;
	private final Text text;

	CommentEnterListener(CellEditorBase editor, FileEntry file, Text text) {
		this.editor = editor;
		this.file = file;
		this.text = text;
	}

	public void handleEvent(Event event) {
		String comment = text.getText().trim();
		editor.close();
		if (!comment.isEmpty()) {
			try {
				file.addComment(comment);
			} catch (StorageException2 e) {
				new ShowErrorTask(new ActionException(e)).run();
			}
		}
	}
}
