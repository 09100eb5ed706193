/*
 * Maps the extra mouse buttons 4 and 5 on the folder tree to the cached back and forward actions,
 * running each only when it is enabled and passing on the modifier mask.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class NavigationMouseAdapter extends MouseAdapter {
	final FolderTree folderTree;

	NavigationMouseAdapter(FolderTree folderTree) {
		this.folderTree = folderTree;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		if (e.button == 4) {
			if (this.folderTree.backButton.isEnabled()) this.folderTree.backButton.execute(e.stateMask);
		} else if (e.button == 5) if (this.folderTree.forwardButton.isEnabled()) this.folderTree.forwardButton.execute(e.stateMask);
	}
}
