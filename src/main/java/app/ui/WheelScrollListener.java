/*
 * Hands each wheel event to the display timer, which runs the given task 50 ms later, after the
 * scroll has been processed rather than inside the wheel event.
 */
package app.ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.widgets.Display;

class WheelScrollListener implements MouseWheelListener {

    final FileTableView view;
    private final Display display;
    private final Runnable scrollTask;

    WheelScrollListener(FileTableView view2, Display display2, Runnable task) {
        this.view = view2;
        this.display = display2;
        this.scrollTask = task;
    }

    public void mouseScrolled(MouseEvent arg0) {
        this.display.timerExec(50, this.scrollTask);
    }

}
