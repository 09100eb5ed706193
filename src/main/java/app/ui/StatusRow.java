/*
 * Shows one status line: an icon that reflects a three-state flag, a text label and optionally a
 * button. The row lays itself out across all columns of its parent's grid. It owns three icons and
 * frees them when it is disposed. setStatus picks the hourglass for null, the tick for true and
 * the cross for false.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class StatusRow extends Composite implements DisposeListener {
    private Button detailsButton;
    private IconProvider hourglassIcon;
    private IconProvider crossIcon;
    private IconProvider tickIcon;
    private Label statusText;
    private Label statusIcon;

    public StatusRow(Composite parent) {
        // Uses the default tick and cross images and has no details button.
        this(parent, "preferences/tick.png", "preferences/cross.png");
    }

    private StatusRow(Composite parent, String tickIconPath, String crossIconPath) {
        super(parent, 0);
        // The row listens to its own disposal, so the icons it creates are released with it.
        addDisposeListener(this);
        GridLayout layout = new GridLayout(3, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.marginLeft = 5;
        setLayout(layout);
        this.tickIcon = new ResourceIcon(tickIconPath).create();
        this.crossIcon = new ResourceIcon(crossIconPath).create();
        this.hourglassIcon = new ResourceIcon("preferences/hourglass.png").create();
        // The parent must use a GridLayout, otherwise this cast fails; the parent's column count
        // sizes the row.
        int columnCount = ((GridLayout) parent.getLayout()).numColumns;
        // Shows the cross until setStatus is first called.
        this.statusIcon = WidgetFactory.createImageLabel(this, this.crossIcon.getImage());
        this.statusText = WidgetFactory.createLabel(this, "", 4, columnCount - 2, true);
        // Spans every parent column, for example both columns of a StatusDialog.
        setLayoutData(new GridData(4, 4, true, false, columnCount, 1));
    }

    public StatusRow(Composite parent, String tickIconPath, String crossIconPath, String buttonLabel, SelectionAdapter listener) {
        this(parent, tickIconPath, crossIconPath);
        ((GridData) this.statusText.getLayoutData()).horizontalSpan = 1;
        this.detailsButton = WidgetFactory.createButton(this, buttonLabel, listener);
    }

    /**
     * Returns null for rows built without a button.
     */
    public Button getDetailsButton() {
        return this.detailsButton;
    }

    public void setStatus(Boolean status, String message) {
        // Example: setStatus(null, "Checking") shows the hourglass, and setStatus(false, msg)
        // shows the cross.
        this.statusIcon.setImage((status == null ? this.hourglassIcon : status.booleanValue() ? this.tickIcon : this.crossIcon).getImage());
        this.statusText.setText(message);
    }

    public void widgetDisposed(DisposeEvent e) {
        this.tickIcon.dispose();
        // The icons are released only here, and nulling the fields drops the references after
        // disposal.
        this.tickIcon = null;
        this.crossIcon.dispose();
        this.crossIcon = null;
        this.hourglassIcon.dispose();
        this.hourglassIcon = null;
    }
}
