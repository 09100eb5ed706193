/*
 * Deletes the entry it was built with when its widget is selected; the owning section panel is
 * only kept as a field.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteSelectionListener extends SelectionAdapter {
	final SectionPanel owner;
	private final DeletableEntry entry;

	DeleteSelectionListener(SectionPanel owner, DeletableEntry entry) {
		this.owner = owner;
		this.entry = entry;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.entry.delete();
	}
}
