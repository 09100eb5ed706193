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
        // A hint equal to expectedName turns the file-system setting off, saves it and refreshes
        // every data source view. Any other hint, including null, starts the retry installer.
        if (expectedName.equals(hint)) {
            FileSystemHolder.getInstance().getSettingsStore().getFsSettings().setEnabled(false);
            FileSystemHolder.getInstance().getSettingsStore().save();
            // The cast expects getDataSources() to return an ArrayList.
            ArrayList<BackupDataSource> paths = (ArrayList<BackupDataSource>) AppContext.getMainWindow().getDataSources();

            for (BackupDataSource content : paths) {
                content.getView().refresh();
            }
            return;
        }
        new InstallThread(AppContext.getActiveShell(), retryAction).start();
    }
}
