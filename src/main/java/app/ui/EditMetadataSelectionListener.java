package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditMetadataSelectionListener extends SelectionAdapter {
	final CacheView owner;
	private final ShareModel data;
	EditMetadataSelectionListener(CacheView view, ShareModel model) {
		owner=view;
		data=model;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// When the group button is selected, a handler is bound, reusing one found for the model
		// key or creating a new one. When it is deselected, the binding is removed. When it is
		// disabled, nothing happens.
		if (owner.groupButton.isEnabled() && owner.groupButton.getSelection()) {
			// Create a new handler for share action
			Handler handler = null;
			
			// search for another handlers
			handler = owner.findHandler(((ShareModel)owner.getModel()).getKey());
			if (handler == null) {
				handler = owner.createHandler();
			}
			
			// bind metadata to handler
			data.setHandler(handler);
			// update list of attached keys
			owner.refreshView();
			// attach handler
			owner.attachHandler(handler);
		}
		else if (owner.groupButton.isEnabled()) {
			// Remove a handler
			data.setHandler(null);
			
			// update list of attached keys
			owner.refreshView();
		}
	}
}
