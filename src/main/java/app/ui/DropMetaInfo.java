package app.ui;

/**
 * What the warning about dropped metadata tells: the file saved, and whether the user may turn the
 * warning off.
 */
public class DropMetaInfo extends Page {

	private final String fileName;
	private final boolean showDontAskAgain;

	public DropMetaInfo(String fileName, boolean showDontAskAgain) {
		super(new PageParams(Messages.getString("FilePropertiesComposite.2"), null));
		this.fileName = fileName;
		this.showDontAskAgain = showDontAskAgain;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean showDontAskAgain() {
		return showDontAskAgain;
	}

	@Override
	public String getTitle() {
		return Messages.getString("DropMetaDialog.Title");
	}

	@Override
	public PageHeader getHeader() {
		return null;
	}
}
