package app.ui;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Keeps an export entry in step with its check box and path field.
 */
class ExportEntryListener implements Listener {

	private final ExportEntry entry;
	private final Button check;
	private final Text path;

	ExportEntryListener(ExportEntry entry, Button check, Text path) {
		this.entry = entry;
		this.check = check;
		this.path = path;
	}

	public void handleEvent(Event event) {
		entry.setSelected(check.getSelection());
		entry.setPath(path.getText());
	}
}
