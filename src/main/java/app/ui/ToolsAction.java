/*
 * Opens the filter settings page of the selected backup source on the window's page stack.
 */
package app.ui;

/**
 * Edits what the selected backup leaves out: its filter.
 */
public class ToolsAction extends BackupAction {

	public ToolsAction(BackupContext context) {
		super(context, "tools");
	}

	@Override
	public boolean isAvailable() {
		// Offered only when a source is selected and it is not read-only.
		SyncSource source = getContext().getSource();
		return source != null && !source.isReadOnly();
	}

	@Override
	protected void run(SyncSource source) throws FilterException {
		SharedFolderNode folder = source.getConfig();
		ArrayElementNode element = folder.getFilterElement();
		BackupSource filter;
		// Without a stored filter element, a filter is built from empty patterns for the source's
		// local path.
		if (element == null) {
			filter = DefaultFilterManager.fromPatterns(source.getLocalPath(), "", false).toConfig();
		} else {
			element.getBlocking(0);
			filter = element.getTypeInfo();
		}
		BackupFilterSettingPage page = new BackupFilterSettingPage(source, filter, folder, getContext().getWindow().getFilterSettings());
		getContext().getWindow().getPageStack().open(getContext().getShell(), page);
	}
}
