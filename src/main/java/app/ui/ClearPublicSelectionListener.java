/*
 * On click, turns off both the shared and the public flag on the model, then asks the view to
 * update its state to match.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearPublicSelectionListener extends SelectionAdapter {
	final CacheView owner;
	private final ShareModel data;
	ClearPublicSelectionListener(CacheView view, ShareModel model) {
		owner=view;
		data=model;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// set flag
		data.setShared(false);
		data.setPublic(false);
		
		owner.updateState();
	}
}
