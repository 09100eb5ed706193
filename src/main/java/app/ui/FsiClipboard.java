package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

/**
 * The files copied inside the mounted drive, which a paste in a window of the same display puts
 * into the folder shown instead of reading the system clipboard. Nothing in this client copies
 * inside the drive, so it stays empty and pastes read the system clipboard.
 */
public class FsiClipboard {

	private static final List paths = new ArrayList();
	private static Display display;

	public static synchronized boolean isAvailable(Display owner) {
		return display == owner && !paths.isEmpty();
	}

	public static synchronized boolean canPaste(Display owner) {
		return isAvailable(owner);
	}

	/** Uploads copies of the files into the folder shown; the clipboard is empty afterwards. */
	public static void paste(Display owner) throws ActionException {
		String[] copied;
		synchronized (FsiClipboard.class) {
			if (!isAvailable(owner)) {
				return;
			}
			copied = (String[]) paths.toArray(new String[paths.size()]);
			paths.clear();
		}
		TargetNode target = AppContext2.getInstance().getController().getSelection().getTargetNode();
		try {
			target.pasteFileCopies(copied, DropOperation.COPY);
		} catch (PasteFailedException | java.io.IOException e) {
			throw new ActionException(Messages.getString("Error.FSIPasteFilesFailed"), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
