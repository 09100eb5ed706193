/*
 * Resolves a point over the file table to a HoverInfo that names the row's FileNode and the kind
 * of column under the point, or to null when nothing there can be hovered. The row comes from the
 * table, the node from the row's "file" data, and the column from the first cell whose bounds hold
 * the point.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

class CellHitTester extends TreeHoverBase {

    final FileTableView view;

    CellHitTester(FileTableView view2, Control widget) {
        super(widget);
        this.view = view2;
    }

    @Override
    public HoverInfo getHoverInfo(int xPos, int yPos) {
        if (view.table.isDisposed()) {
            return null;
        }
        int cellColClicked = -1;
        TableItem item = view.table.getItem(new Point(xPos, yPos));
        if (item == null) {
            return null;
        }
        FileNode node = (FileNode) item.getData("file");
        if (node == null) {
            return null;
        }
        for (int i = 0; i < view.table.getColumnCount(); i++) {
            final Rectangle bounds = item.getBounds(i);
            if (bounds.contains(xPos, yPos)) {
                cellColClicked = i;
                break;
            }
        }

        // A point between or beyond the columns leaves the index at -1, so this test also stops
        // the lookup in that case.
        if (cellColClicked < 0 || cellColClicked >= view.table.getColumnCount()) {
            return null;
        }
        HoverType type = view.columnType(cellColClicked);
        if (type == HoverType.NAME) {
            // In the name column only the icon area counts as a hit.
            final Rectangle clone = item.getBounds(cellColClicked);
            Rectangle clone2;
            // The icon band is 21 pixels wide and starts 5 pixels into the cell: with the cell at
            // x=100 it covers x 105 to 125.
            clone2 = new Rectangle(5 + clone.x, clone.y, 21, clone.height);
            if (!clone2.contains(xPos, yPos)) {
                type = null;
            }
        }
        // A null type yields no hover, whether it came from columnType or from a point outside the
        // icon band.
        if (type != null) {
            return new HoverInfo(node, type);
        } else {
            return null;
        }
    }

}
