/*
 * Backs a settings page for one sync source: the constructor snapshots the root folder, local path
 * and enabled state, the getters feed the page its current filter, schedule and frequency choices,
 * and save writes the edited values back. Storage errors in the getters turn into placeholder
 * values ("..." text, a fallback calendar, index 0), while save wraps them in ActionException.
 * backupMode is fixed to true, so every title and header uses the backup message keys.
 */
package app.ui;

import java.io.File;
import java.util.Calendar;

public class BackupPropertiesPage extends Page {
    private final boolean needsSetup;
    private final String folder;
    private final String path;
    private final SyncSource settings;
    private final boolean hasFile;
    private final boolean backupMode;

    public BackupPropertiesPage(SyncSource task) {
        super(new PageParams(HelpTexts.confirmAction(), HelpTexts.secondaryAction(), HelpContexts.backupSettings()));
        folder = task.getRootPath();
        path = task.getLocalPath();
        this.settings = task;
        hasFile = task.isEnabled();
        // Setup is needed when the source is disabled or its local path is missing on disk;
        // because of the short-circuit, a disabled source never has its path turned into a File.
        needsSetup = !hasFile || !(new File(task.getLocalPath())).exists();
        backupMode = true;
    }

    public String getFilter() {
        try {
            ExclusionRule filter = settings.getStore().getFilter();
            // A source with no exclusion rule shows an empty filter field.
            return filter == null ? "" : filter.getText();
        } catch (StorageException2 e) {
            return "...";
        }
    }

    public String getFolder() {
        return folder;
    }

    public boolean needsSetupCheck() {
        return needsSetup;
    }

    public String getTitle() {
        return Messages.getString(backupMode ? "BackupPropertiesFacade.BackupSettings" : "BackupPropertiesFacade.SyncSettings");
    }

    public PageHeader getHeader() {
        String name;
        try {
            name = settings.getConfig().describe();
        } catch (StorageException2 e) {
            name = "...";
        }
        String title = Messages.getString(backupMode ? "BackupPropertiesFacade.SettingsForFolder" : "BackupPropertiesFacade.SettingsForSyncFolder", 
                name);
        return new PageHeader(title, Messages.getString("BackupPropertiesFacade.SpecifyScan"));
    }

    public String getPath() {
        return path;
    }

    public Calendar getLastBackup() {
        try {
            return settings.getLastRunTime();
        } catch (StorageException2 e) {
            return Strings.getCalendar();
        }
    }

    public Calendar getNextBackup() {
        try {
            return settings.getNextRunTime();
        } catch (StorageException2 e) {
            return Strings.getCalendar();
        }
    }

    public String getOwnerName() {
        return settings.getConfig().getOwner().getDisplayName();
    }

    public int getFrequencyIndex() {
        try {
            return settings.getFrequency().ordinal();
        } catch (StorageException2 e) {
            return 0;
        }

    }

    public String[] getFrequencyNames() {
        // Names come out in SyncFrequency.getAll() order, which is the order save uses to turn the
        // chosen index back into a frequency.
        SyncFrequency[] freqs = SyncFrequency.getAll();
        String[] names = new String[freqs.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = freqs[i].getName();
        }
        return names;
    }

    public void save(String filter, String root, String path, Calendar startTime, int frequency) throws InterruptedException, ActionException {
        try {
            // The task is reloaded from the new path only when the root changed or a known path
            // changed; for example, a root equal to the stored folder with a null stored path
            // skips the reload.
            if (!getFolder().equals(root) || (getPath() != null && !getPath().equals(path))) {
                settings.loadTask(new File(path));
            }

            // frequency must be an index into SyncFrequency.getAll(), matching the order from
            // getFrequencyNames. Other values throw ArrayIndexOutOfBoundsException.
            settings.createTask(ExclusionRule.parse(filter), startTime, SyncFrequency.getAll()[frequency]);
            // Only BackupFolder2 sources get commit called after createTask.
            if (settings instanceof BackupFolder2) {
                ((BackupFolder2) settings).commit();
            }
        } catch (StorageException2 e) {
            throw new ActionException(e);
        }
    }

    public String getPeriodLabel() {
        BackupPeriod period = PeriodSettings.getInstance().getCurrentPeriod();
        return BackupFolder.formatTitle(period.getStart(), period.getEnd());
    }

    public boolean isBackupMode() {
        return backupMode;
    }
}
