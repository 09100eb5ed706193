/*
 * Copies the public checkbox's state into the model's shared flag, then has the view update its
 * state; the model's public flag is left as it is.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowHiddenSelectionListener extends SelectionAdapter {
	final CacheView owner;
	private final ShareModel data;
	ShowHiddenSelectionListener(CacheView view, ShareModel model) {
		owner=view;
		data=model;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		boolean isSelected = owner.publicCheck.getSelection();
		data.setShared(isSelected);
		owner.updateState();
	}
}
