package app.ui;

import org.eclipse.swt.dnd.Clipboard;

/**
 * Items of the storage copied in another client of the same user.
 */
public class ExternalTransfer extends ItemListTransfer {

	private static final ExternalTransfer instance = new ExternalTransfer();

	public static ExternalTransfer getInstance() {
		return instance;
	}

	@Override
	protected String getTypeName() {
		return "application/x-storage-items-external";
	}

	public static boolean isSupported(Clipboard clipboard) {
		return instance.isOn(clipboard);
	}
}
