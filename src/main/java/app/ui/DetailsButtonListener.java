/*
 * On click, creates a text widget on the composite's shell through WidgetFactory with a localized
 * string, then fills it with the facade's status text.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class DetailsButtonListener extends SelectionAdapter {
    final StatusDialog dialog;
    private final Composite composite;
    private final LanStatusFacade status;

    DetailsButtonListener(StatusDialog dialog, Composite composite2, LanStatusFacade status2) {
        this.dialog = dialog;
        this.composite = composite2;
        this.status = status2;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The status text is read at click time, so it reflects the facade's state then, not when
        // the dialog was built.
        WidgetFactory.createText(this.composite.getShell(), Messages.getString("JLanStatusFacade.17")).setText(this.status.getStatusText());
    }
}
