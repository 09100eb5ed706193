/*
 * Confirmation dialog whose answer arrives through setHint. A hint equal to expectedName turns off
 * the file-system setting, saves the settings and refreshes the view of every data source. Any
 * other hint, null included, starts an InstallThread that reruns retryAction.
 */
package app.ui;

import java.util.ArrayList;

class ConfirmHandler extends DialogMessage {

    final Wizard wizard;
    private final String expectedName;
    private final AbstractInstaller retryAction;

    ConfirmHandler(Wizard wizard, String question, boolean def, boolean disableYes, String title, String expectedName, AbstractInstaller retryAction) {
        super(question, def, disableYes, title);
        this.wizard = wizard;
        this.expectedName = expectedName;
        this.retryAction = retryAction;
    }

    @Override
    public void setHint(String hint) {
        if (expectedName.equals(hint)) {
            FileSystemHolder.getInstance().getSettings().getFsSettings().setEnabled(false);
            FileSystemHolder.getInstance().getSettings().save();
            // The cast requires getDataSources to return an ArrayList.
            ArrayList<ActionContext> paths = (ArrayList<ActionContext>) AppContext.getMainWindow().getDataSources();

            for (ActionContext content : paths) {
                content.getView().refreshView();
            }
            return;
        }
        new InstallThread(AppContext.getActiveShell(), retryAction).start();
    }
}
