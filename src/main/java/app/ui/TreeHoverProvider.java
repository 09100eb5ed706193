/*
 * Supplies hover info for the FolderTree's tree, naming the node only when the pointer is over the
 * image in an item's first column. It returns null when the tree is disposed, when no item lies
 * under the point, when the point misses the image, or when the item has no data.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;

class TreeHoverProvider extends TreeHoverBase {
    final NavigationPanel panel;
    private final FolderTree treeHost;

    @Override
    public HoverInfo getHoverInfo(int x, int y) {
        if (this.treeHost.getTree().isDisposed()) {
            return null;
        }
        TreeItem item = this.treeHost.getTree().getItem(new Point(x, y));
        if (item == null || !item.getImageBounds(0).contains(x, y)) {
            return null;
        }
        // Item data is expected to be a FolderNode3.
        FolderNode3 node = (FolderNode3) item.getData();
        if (node != null) {
            return new HoverInfo(node, HoverType.NAME);
        }
        return null;
    }

    TreeHoverProvider(NavigationPanel panel, Control control, FolderTree treeHost2) {
        super(control);
        this.panel = panel;
        this.treeHost = treeHost2;
    }
}
