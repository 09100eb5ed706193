/*
 * Activates the ViewParams stored under a row's "group" data when the link drawn in that row is
 * clicked once. The link rectangle is kept in the row's "link" data relative to the NAME cell.
 * mouseDown arms pressed for an unmodified press inside the link, and mouseUp checks again and
 * schedules a LinkClickTask after the double-click time.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TableItem;

class LinkClickListener extends MouseAdapter {

    boolean pressed;

    ViewParams linkGroup;
    private final Runnable doubleClickTask;
    final FileTableView view;

    LinkClickListener(FileTableView view2) {
        pressed = false;
        linkGroup = null;
        doubleClickTask = new LinkClickTask(this);
        this.view = view2;
    }

    @Override
    public void mouseDown(MouseEvent event) {
        if ((event.stateMask & SWT.MODIFIER_MASK) != 0) {
            pressed = false;
            return;
        }
        Point pt = new Point(event.x, event.y);
        TableItem ti = view.table.getItem(pt);
        if (ti != null) {
            Rectangle link = (Rectangle) ti.getData("link");
            if (link != null) {
                int col = FileTableView.columnIndex(view, HoverType.NAME);
                if (col != -1) {
                    final Rectangle bounds = ti.getBounds(col);
                    // A copy is shifted so that the stored rectangle stays relative to the cell: a
                    // link at (10,2,40,12) in a cell at (200,40) becomes (210,42,40,12). Without a
                    // NAME column the link is tested unshifted.
                    final Rectangle clone = new Rectangle(link.x, link.y, link.width, link.height);
                    clone.x += bounds.x;
                    clone.y += bounds.y;
                    link = clone;
                }
            }
            if (link != null && link.contains(pt)) {
                pressed = true;
            } else {
                pressed = false;
                linkGroup = null;
            }
        }
    }

    @Override
    public void mouseUp(MouseEvent event) {
        // The second click of a double click has count 2 and clears linkGroup, so the pending task
        // then finds null and does nothing.
        if (pressed && event.button == 1 && event.count == 1) {
            Point pt = new Point(event.x, event.y);
            TableItem ti = view.table.getItem(pt);
            if (ti != null) {
                Rectangle link = (Rectangle) ti.getData("link");
                if (link != null) {
                    int col = FileTableView.columnIndex(view, HoverType.NAME);
                    if (col != -1) {
                        final Rectangle bounds = ti.getBounds(col);
                        final Rectangle clone = new Rectangle(link.x, link.y, link.width, link.height);
                        clone.x += bounds.x;
                        clone.y += bounds.y;
                        link = clone;
                    }
                }
                if (link != null && link.contains(pt)) {
                    linkGroup = (ViewParams) ti.getData("group");
                    view.getDisplay().timerExec(view.getDisplay().getDoubleClickTime(), doubleClickTask);
                }
            }
        } else {
            linkGroup = null;
        }
        pressed = false;
    }

}
