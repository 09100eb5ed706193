package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenStatusDialogListener extends SelectionAdapter {
    final ToolbarHost host;

    OpenStatusDialogListener(ToolbarHost host2) {
        this.host = host2;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Opens a status dialog over the host's shell. If this throws ActionException, an error
        // dialog is shown instead.
        try {
            new StatusDialog(this.host.getShell(), new LanStatusFacade(AppContext.getStatusService())).open();
        } catch (ActionException e) {
            new ErrorDialog(this.host.getShell(), e).open();
        }
    }
}
