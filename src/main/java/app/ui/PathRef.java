package app.ui;

/**
 * The versions of a file recorded in the item index.
 */
public class PathRef {

	private final VersionSet versions;

	public PathRef(VersionSet versions) {
		this.versions = versions;
	}
}
