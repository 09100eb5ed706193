/*
 * Recognises a single left click on a row's FAVORITE cell and, after the platform double-click
 * time, runs a DragDoubleClickTask built around this listener. mouseDown arms the pressed flag
 * only for an unmodified press inside that cell. mouseUp checks the cell again, stores the row's
 * FileNode in dragFile and schedules the task, then disarms the flag in every case.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TableItem;

class DragStartListener extends MouseAdapter {

    boolean pressed;
    FileNode dragFile;
    private final Runnable doubleClickTask;
    final FileTableView view;

    DragStartListener(FileTableView view2) {
        pressed = false;
        dragFile = null;
        doubleClickTask = new DragDoubleClickTask(this);
        this.view = view2;
    }

    @Override
    public void mouseDown(MouseEvent event) {
        // Any held modifier key cancels the gesture.
        if ((event.stateMask & SWT.MODIFIER_MASK) != 0) {
            pressed = false;
            return;
        }
        Point pt = new Point(event.x, event.y);
        TableItem ti = this.view.table.getItem(pt);
        // A press that hits no row changes neither field; the previous mouseUp has already cleared
        // pressed.
        if (ti != null) {
            int col = FileTableView.columnIndex(this.view, HoverType.FAVORITE);
            if (col != -1) {
                Rectangle bounds = ti.getBounds(col);
                if (bounds.contains(pt)) {
                    pressed = true;
                } else {
                    pressed = false;
                    this.dragFile = null;
                }
            } else {
                pressed = false;
                this.dragFile = null;
            }
        }
    }

    @Override
    public void mouseUp(MouseEvent event) {
        // The second click of a double click arrives with count 2, so it takes the else branch and
        // clears dragFile before the timer fires.
        if (pressed && event.button == 1 && event.count == 1) {
            Point pt = new Point(event.x, event.y);
            TableItem ti = this.view.table.getItem(pt);
            if (ti != null) {
                int col = FileTableView.columnIndex(this.view, HoverType.FAVORITE);
                if (col != -1) {
                    Rectangle bounds = ti.getBounds(col);
                    if (bounds.contains(pt)) {
                        dragFile = (FileNode) ti.getData("file");
                        if (dragFile != null) {
                            // Waiting for the double-click time gives such a second click the
                            // chance to arrive first.
                            this.view.getDisplay().timerExec(this.view.getDisplay().getDoubleClickTime(), this.doubleClickTask);
                        }
                    }
                }
            }
        } else {
            this.dragFile = null;
        }
        pressed = false;
    }

}
