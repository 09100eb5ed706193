package app.ui;

/**
 * Source of the file-system integration status the LAN status dialog shows.
 */
public interface LanStatusSource {

	FsSettings getSettings();

	/**
	 * One line per check of the settings with its outcome; verbose adds the driver and the mount
	 * point.
	 */
	default String formatStatus(boolean verbose) {
		FsSettings settings = getSettings();
		StringBuilder text = new StringBuilder();
		if (verbose) {
			text.append(Messages.getString("FsSettings.Details", settings.getDriverType().getDisplayName(), settings.getMountPoint())).append('\n');
		}
		String[] labels = settings.getLabelNames();
		for (int n = 0; n < labels.length; n++) {
			text.append(labels[n]).append(": ").append(Messages.getString(settings.isActive(n) ? "FsSettings.Yes" : "FsSettings.No")).append('\n');
		}
		return text.toString();
	}
}
