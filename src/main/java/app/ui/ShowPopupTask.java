/*
 * Creates the popup if needed and sizes it to the text right of the caret and to at most
 * visibleItemCount rows. It places the popup under the text field, or above it when below would
 * run off the display.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

class ShowPopupTask implements Runnable {

    final AutoCompletePopup owner;

    ShowPopupTask(AutoCompletePopup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.shell == null) {
            owner.create();
        }
        // Determine popup width and height

        int width = owner.shell.computeTrim(0, 0, 1, 1).width - 1;
        // The trim of a 1-by-1 client area minus 1 is the shell's border width. For example, a
        // field 200 wide with the caret at 50 and trim 4 gives width 146.
        width = owner.textField.getSize().x - owner.textField.getCaretLocation().x - width;
        int count = owner.visibleItemCount;
        if (owner.list.getItemCount() < owner.visibleItemCount)
            count = owner.list.getItemCount();
        int height = owner.list.getItemHeight() * count;

        // Determine popup location
        Point size = new Point(width, height);
        Rectangle rect = owner.shell.computeTrim(0, 0, size.x, size.y);
        owner.shell.setSize(rect.width, rect.height);

        Point p = owner.textField.getDisplay().map(owner.textField.getParent(), null, owner.textField.getLocation());
        // A popup narrower than the field is right-aligned with it, then clamped to the display's
        // left and right edges.
        if (size.x < owner.textField.getSize().x)
            p.x = p.x + owner.textField.getSize().x - owner.shell.getSize().x;
        if (p.x < 0)
            p.x = 0;
        if (p.x + size.x > owner.textField.getDisplay().getClientArea().width)
            p.x = owner.textField.getDisplay().getClientArea().width - size.x;
        p.y = p.y + owner.textField.getSize().y;

        // For example, a field at y 700 and 20 high, on a display 768 high, with a popup 90 high:
        // 720 + 90 overflows, so y becomes 610.
        if (p.y + size.y > owner.textField.getDisplay().getClientArea().height) {
            p.y = p.y - (owner.textField.getSize().y + size.y);
        }
        owner.shell.setLocation(p);

        // Show popup
        owner.shell.setVisible(true);

        owner.textField.redraw();
    }
}
