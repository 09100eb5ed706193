package app.ui;

/**
 * The folder of a reader.
 */
public class ReaderFolderView implements NodeKind {

	public int getType() {
		return IconResources.READER_FOLDER;
	}

	public String getIconName() {
		return IconResources.iconNames[getType()];
	}
}
