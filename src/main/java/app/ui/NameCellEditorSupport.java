/*
 * Supplies a cell editor with the selected row's FileEntry, a popup position and a text indent,
 * each only when the table is not disposed and exactly one row is selected.
 */
package app.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

class NameCellEditorSupport extends CellEditorBase {

    final FileTableView view;
    NameCellEditorSupport(FileTableView view2, Control control) {
        super(control);
        this.view = view2;
    }

    @Override
    protected FileEntry getTreeModel() {
        if (view.table.isDisposed() || view.table.getSelectionCount() != 1) {
            return null;
        }
        FileNode fn = (FileNode) view.table.getSelection()[0].getData("file");
        try {
            // A node whose entry is not a FileEntry, or whose entry lookup throws
            // StorageException, offers nothing to edit.
            if (fn != null && ((fn.getEntry() instanceof FileEntry))) {
                return (FileEntry) fn.getEntry();
            } else {
                return null;
            }
        } catch (StorageException e) {
            return null;
        }
    }

    @Override
    protected Point getPopupLocation() {
        if (view.table.isDisposed() || view.table.getSelectionCount() != 1) {
            return new Point(0, 0);
        }
        Rectangle bounds = view.table.getSelection()[0].getBounds();
        // The x is fixed at 26 and the y sits at the row's bottom edge, so the popup opens below
        // the row.
        return new Point(26, bounds.y + bounds.height);
    }

    @Override
    protected int getIndent() {
        int indent = 0;
        if (!view.table.isDisposed() && view.table.getSelectionCount() == 1) {
            int index = FileTableView.columnIndex(view, HoverType.NAME);
            // getColumnOrder()[0] is the creation index of the leftmost displayed column, so the
            // indent applies only while NAME is shown first.
            if (index > -1 && view.table.getColumnOrder()[0] == index) {
                String name = view.table.getSelection()[0].getText(index);
                if (name != null) {
                    GC gc = new GC(view.table);
                    Point size = gc.stringExtent(name);
                    gc.dispose();
                    // The indent is the text width plus 5: an 80-pixel name gives 85. The GC is
                    // disposed right away because it holds a native resource.
                    indent = size.x + 5;
                }
            }
        }
        return indent;
    }

}
