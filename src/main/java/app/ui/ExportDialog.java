/*
 * Dialog that, on execute, creates the directory of each selected export entry and asks that
 * entry's node to create a backup task into it. Backup and protocol failures become
 * ActionException. When the widget is disposed, the dialog records the id of each given item in
 * the general settings and saves them before the base class finishes disposal.
 */
package app.ui;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Shell;

class ExportDialog extends BaseDialog {
    final DialogOwner owner;
    private final List items;
    
    ExportDialog(DialogOwner owner, Shell shell, ExportModel model, List items) {
        super(shell, model);
        this.owner = owner;
        this.items = items;
    }
    
    protected void execute() throws ActionException {
        try {
            // Only selected entries are processed, and the model's entries are cast to
            // ExportEntry.
            for(ExportEntry entry : (List<ExportEntry>) ((ExportModel) getModel()).getEntries())
                if(entry.isSelected()) {
                    File dir = new File(entry.getPath());
                    // mkdirs returns false when the directory already exists, so exists() decides
                    // whether to back up; a path that cannot be created is skipped without error.
                    dir.mkdirs();
                    if(dir.exists()) {
                        try {
                            entry.getNode().createBackupTask(dir, (byte) 2);
                        }
                        catch(BackupException e) {
                            throw new ActionException(e);
                        }
                    }
                }
        }
        catch(ProtocolException ioe) {
            throw new ActionException(ioe);
        }
        catch(InterruptedException ie) {
            // Restores the interrupt flag and returns normally, leaving any remaining selected
            // entries unprocessed.
            Thread.currentThread().interrupt();
        }
    }

    public void widgetDisposed(DisposeEvent e) {
        saveSettings();
        super.widgetDisposed(e);
    }
    
    private void saveSettings() {
        GeneralSettings settings = FileSystemHolder.getInstance().getSettings().getGeneralSettings();
        Iterator iter = items.iterator();
        while(iter.hasNext()) {
            // Each item must be a SharedFolderNode, or the cast throws before the settings are
            // saved.
            SharedFolderNode folder = (SharedFolderNode) iter.next();
            settings.add(folder.getId());
        }

        FileSystemHolder.getInstance().getSettings().save();
    }
}
