package app.ui;

/**
 * The page of the My Files section.
 */
public class MyFilesPage extends SectionPage {


	public MyFilesPage() {
		this(null, 0);
	}

	/** The page of My Files with the files a usage check found held by nothing. */
	public MyFilesPage(UsageIterator orphans, int start) {
		super(NavSection.MY_FILES);
	}
}
