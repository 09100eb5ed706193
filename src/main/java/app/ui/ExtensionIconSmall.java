package app.ui;

/**
 * The desktop's icon for files with an extension, 16 pixels.
 */
public class ExtensionIconSmall extends ExtensionIcon {

	public ExtensionIconSmall(String extension) {
		super(extension);
	}

	@Override
	protected int getSize() {
		return 16;
	}
}
