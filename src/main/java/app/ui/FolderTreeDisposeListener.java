/*
 * When the tree widget is disposed, releases the three status icons that FolderTree created, and
 * nulls each field so a repeated dispose event skips the icons already released.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class FolderTreeDisposeListener implements DisposeListener {
	final FolderTree folderTree;

	FolderTreeDisposeListener(FolderTree folderTree) {
		this.folderTree = folderTree;
	}

	public void widgetDisposed(DisposeEvent e) {
		if (this.folderTree.progressIcon != null) {
      this.folderTree.progressIcon.dispose();
      this.folderTree.progressIcon = null;
    }
		if (this.folderTree.upToDateIcon != null) {
      this.folderTree.upToDateIcon.dispose();
      this.folderTree.upToDateIcon = null;
    }
		if (this.folderTree.modifiedIcon != null) {
      this.folderTree.modifiedIcon.dispose();
      this.folderTree.modifiedIcon = null;
    }
	}
}
