/*
 * Keeps the tree's name column filling the width the fixed columns leave: on each resize it
 * becomes client width minus reserved width minus border, e.g. 600 - 150 - 2 = 448.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.TreeColumn;

class TreeColumnResizeListener extends ControlAdapter {
	final PermissionsPane owner;
	private final TreeColumn column;
	private final int reservedWidth;
	TreeColumnResizeListener(PermissionsPane pane, TreeColumn treecolumn, int width) {
		owner=pane;
		column=treecolumn;
		reservedWidth=width;
	}

	@Override
	public void controlResized(ControlEvent e) {
		column.setWidth(owner.tree.getClientArea().width-reservedWidth-owner.tree.getBorderWidth());
	}
}
