/*
 * Clears the controller's selection whenever a mouse button goes down on table space that holds no
 * row; presses on a row are left alone.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

class EmptyAreaClickListener extends MouseAdapter {

    final FileTableView view;

    EmptyAreaClickListener(FileTableView view2) {
        this.view = view2;
    }

    @Override
    public void mouseDown(MouseEvent event) {
        if (view.table.getItem(new Point(event.x, event.y)) == null) {
            view.controller.clearSelection();
        }
    }

}
