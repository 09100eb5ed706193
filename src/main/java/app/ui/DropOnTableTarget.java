/*
 * Drop target over the table that resolves the row under the drag to its TargetNode; repainting
 * and hover clearing are no-ops.
 */
package app.ui;

import java.util.List;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

class DropOnTableTarget extends DropTargetBase {

    final FileTableView view;

    DropOnTableTarget(FileTableView view2, Control control, boolean flag) {
        super(control, flag);
        this.view = view2;
    }

    @Override
    protected void clearHover() {
    }

    @Override
    protected void redraw() {
    }

    @Override
    protected TargetNode rowAt(DropTargetEvent event, Point lastDragPos) {
        TableItem ti = (TableItem) event.item;
        if (ti != null) {
            int index = view.table.indexOf(ti);
            List rows = view.getRows();
            // The table can hold more items than the view has rows; an index past the end gives
            // null instead of an exception.
            if (index < rows.size()) {
                return (TargetNode) rows.get(index);
            } else {
                return null;
            }
        } else {
            // A drop below all rows, where the event carries no item, targets the root node.
            return view.controller.rootNode();
        }
    }
}
