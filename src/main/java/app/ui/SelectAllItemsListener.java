/*
 * Handles the edit toggle of a cache view: when enabled and turned off, each table row that
 * carries an item model is deselected; when enabled and turned on, a permission dialog edits the
 * share's permission set and applies its changes. Either way the table is refreshed; a disabled
 * button does nothing.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class SelectAllItemsListener extends SelectionAdapter {
	final CacheView owner;
	SelectAllItemsListener(CacheView view) {
		owner=view;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (owner.editButton.isEnabled() && !owner.editButton.getSelection()) {
			TableItem items[];
			for (int i = 0, len = (items = owner.table.getItems()).length; i < len; ++i) {
				ItemModel data = (ItemModel)items[i].getData();
				if (data != null)
					data.setSelected(false);
			}
			owner.refreshTable();
		}
		else if (owner.editButton.isEnabled()) {
			SharedFolder p = ((ShareModel)owner.getModel()).getPermissionSet();
			PermissionDialog pd = new PermissionDialog(owner.editButton.getShell(), p);
			pd.open();
			pd.applyChanges();
			owner.refreshTable();
		}
	}
}
