package app.ui;

import org.eclipse.swt.dnd.Clipboard;

/**
 * Items of the storage copied or cut in this client.
 */
public class LocalTransfer extends ItemListTransfer {

	private static final LocalTransfer instance = new LocalTransfer();

	public static LocalTransfer getInstance() {
		return instance;
	}

	@Override
	protected String getTypeName() {
		return "application/x-storage-items";
	}

	public static boolean isSupported(Clipboard clipboard) {
		return instance.isOn(clipboard);
	}
}
