/*
 * Holds the title, subtitle and icon of a page header, which cannot change, and a visibility flag
 * that starts true and can be changed. The shorter constructors pass null for the subtitle and the
 * icon.
 */
package app.ui;

/**
 * Title, subtitle and optional icon shown at the top of a dialog or wizard.
 */
public class PageHeader {
	private final String title;
	private final String subtitle;
	private final ResourceIcon icon;
	private boolean visible = true;

	public PageHeader(String title) {
		this(title, null);
	}

	public PageHeader(String title, String subtitle) {
		this(title, subtitle, null);
	}

	public PageHeader(String title, String subtitle, ResourceIcon icon) {
		this.title = title;
		this.subtitle = subtitle;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public ResourceIcon getIcon() {
		return icon;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
