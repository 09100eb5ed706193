/*
 * Drop target for which every position resolves to the controller's root node, so a drop anywhere
 * lands at the top level; clearing the hover does nothing here.
 */
package app.ui;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

class DropOnEmptyTarget extends DropTargetBase {

    final FileTableView view;

    DropOnEmptyTarget(FileTableView view2, Control control) {
        super(control);
        this.view = view2;
    }

    @Override
    protected void clearHover() {
    }

    @Override
    protected TargetNode rowAt(DropTargetEvent event, Point lastDragPos) {
        return this.view.controller.rootNode();
    }
}
