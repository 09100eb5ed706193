/*
 * Reads the pointer position from the display, converts it from screen coordinates to table
 * coordinates and feeds it to the view's hover update; it does nothing once the view is disposed.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

class CursorPollTask implements Runnable {

    final FileTableView view;
    private final Display display;

    CursorPollTask(FileTableView view2, Display display2) {
        this.view = view2;
        this.display = display2;
    }

    public void run() {
        if (!this.view.isDisposed()) {
            Point cursorLoc = this.display.getCursorLocation();
            Point cursorLoc2 = this.display.map(null, this.view.table, cursorLoc);
            FileTableView.updateHover(this.view, cursorLoc2);
        }
    }

}
