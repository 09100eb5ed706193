/*
 * Sends each pointer move, whose coordinates are already relative to the table, to the view's
 * hover update.
 */
package app.ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;

class PointerMoveListener implements MouseMoveListener {

    final FileTableView view;

    PointerMoveListener(FileTableView view2) {
        this.view = view2;
    }

    public void mouseMove(MouseEvent event) {
        FileTableView.updateHover(this.view, new Point(event.x, event.y));
    }

}
