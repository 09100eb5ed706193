/*
 * Removes one listed user when its row is clicked. The label text is the key for removal from both
 * the session and the page's listedUsers. The row composite is then disposed, and the page resizes
 * its list afterward.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class RemoveItemMouseAdapter extends MouseAdapter {

	final UserMgtOnlinePage2 owner;

	private final Label itemLabel;
	private final Composite itemRow;

	RemoveItemMouseAdapter(UserMgtOnlinePage2 owner, Label itemLabel, Composite itemRow) {
		this.owner = owner;
		this.itemLabel = itemLabel;
		this.itemRow = itemRow;
	}

	@Override
	public void mouseDown(MouseEvent event) {
		String text = this.itemLabel.getText();
		this.owner.getSession().removeUserName(text);
		this.owner.listedUsers.remove(text);

		this.itemRow.dispose();

		this.owner.resizeList();
	}

}
