package app.ui;

/**
 * How the file views look, from the settings: the view mode (0 plain, 1 with thumbnails, 2 simple),
 * the system background, the spacing and the tree column options.
 */
public class IndexSettings {

	private final AppSettings settings;

	public IndexSettings(AppSettings settings) {
		this.settings = settings;
	}

	public int getMode() {
		return settings.getInt("view.mode", 0);
	}

	public int getSpacingMode() {
		return settings.getInt("view.spacing", 0);
	}

	public boolean useSystemBackground() {
		return settings.getBoolean("view.systemBackground");
	}

	/** Error dialogs as sheets: modal to their window only. */
	public boolean useSheetStyle() {
		return settings.getBoolean("view.sheets");
	}

	public boolean isWideColumnEnabled() {
		return settings.getBoolean("view.wideColumn");
	}

	public boolean isAltColumnListenerEnabled() {
		return settings.getBoolean("view.altColumn");
	}
}
