package app.ui;

/**
 * The page of the My Files section.
 */
public class MyFilesPage extends SectionPage {

	private final UsageIterator orphans;

	public MyFilesPage() {
		this(null, 0);
	}

	/** The page of My Files with the files a usage check found held by nothing. */
	public MyFilesPage(UsageIterator orphans, int start) {
		super(NavSection.MY_FILES);
		this.orphans = orphans;
	}

	public UsageIterator getOrphans() {
		return orphans;
	}
}
