/*
 * Holds the backup session, the backup source, the shared folder context and the settings holder
 * that a filter settings page works on, and builds that page's title and header. The header names
 * the backup from the session's configuration. If that lookup fails, a placeholder is used
 * instead. The session id likewise falls back to null, so neither accessor passes storage errors
 * on to the caller.
 */
package app.ui;

public class BackupFilterSettingPage extends Page {
	private final SyncSource session;
	private BackupSource source;
	private SharedFolderNode context;
	private SettingsHolder2 settings;
	
	public BackupFilterSettingPage(SyncSource session, BackupSource source, SharedFolderNode context, SettingsHolder2 settings) {
		super(new PageParams(HelpTexts.filterSettingTitle(), HelpTexts.filterSettingText(), null));
		
		this.session = session;
		this.source = source;
		this.context = context;
		this.settings = settings;
	}
	
	@Override
	public String getTitle() {
		return Messages.getString("FilterSettingFacade.Titel");
	}

	@Override
	public PageHeader getHeader() {
		String backupName;
		try {
			// If describe throws StorageException2, both header strings are built with "..." in
			// place of the backup name.
			backupName = session.getConfig().describe();
		} catch (StorageException2 sbsA) {
			backupName = "...";
		}
		return new PageHeader(Messages.getString("FilterSettingFacade.Titel", backupName), Messages.getString("FilterSettingFacade.SettingsForBackup",backupName));
	}
	
	public BackupSource getSource() {
		// The assertion is checked only when the JVM runs with assertions enabled; otherwise a
		// null source is returned as is.
		assert source != null;
		return source;
	}
	
	public String getSessionId() {
		try {
			// The session's local path serves as its id. A StorageException2 yields null, so
			// callers must handle null.
			return session.getLocalPath();
		} catch (StorageException2 sbsA) {
			return null;
		}
	}
	
	public SettingsHolder2 getSettings() {
		return settings;
	}
	
	public SharedFolderNode getContext() {
		return context;
	}
	
	public SyncSource getSession() {
		return session;
	}
}
