package app.ui;

/**
 * The page a restricted or cloudbox client starts on: its cloudbox.
 */
public class StartPage extends SectionPage {

	public StartPage() {
		super(NavSection.CLOUDBOX);
	}
}
