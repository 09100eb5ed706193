/*
 * When the tree widget is disposed, disposes each icon in the tree host's toolIcons and removes it
 * through the iterator. This leaves the collection empty, so a later pass disposes nothing twice.
 */
package app.ui;

import java.util.Iterator;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ItemsDisposeListener implements DisposeListener {
    final FolderTree treeHost;

    ItemsDisposeListener(FolderTree treeHost2) {
        this.treeHost = treeHost2;
    }

    public void widgetDisposed(DisposeEvent event) {
        Iterator<IconProvider> iter = this.treeHost.toolIcons.iterator();
        while (iter.hasNext()) {
            iter.next().dispose();
            iter.remove();
        }
    }
}
