/*
 * Opens a StatusDialog for the current LAN status source on the host's shell, and shows any
 * ActionException from it in an ErrorDialog.
 */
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
        LanStatusSource drive = AppContext.getStatusService();
        if (drive == null) {
            // Without a mount point no drive was started: the dialog shows it as not mounted.
            FsSettings none = new FsSettings(FsDriverType.LINUXFUSE, null, false);
            // Fallback source that returns one fixed FsSettings object on every call, built with
            // the LINUXFUSE driver type and a null second argument.
            drive = () -> none;
        }
        try {
            new StatusDialog(this.host.getShell(), new LanStatusFacade(drive)).open();
        } catch (ActionException e) {
            new ErrorDialog(this.host.getShell(), e).open();
        }
    }
}
