/*
 * Drives the running client's user interface through MainWindowSupport and UiDriver to check the
 * uploads window and the transfer a file gets while it uploads. The first test opens the uploads
 * window from the menu and pauses uploads there. It then pastes a local file through the system
 * clipboard and checks that the file's row rests until resume, after which the list empties and
 * the content is stored. The second test pauses the transfer control directly and creates a new
 * version on its own thread. It then checks that the file's transfer is an upload and that its
 * DONE state reaches the file's listeners.
 */
package app.ui;

import static app.ui.MainWindowSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The upload window lists the uploads that run, and pauses and resumes them.
 */
class UploadWindowFacadeTest {

	/**
	 * Set by each test, so that stop can end that test's client after it, whether the test passed
	 * or failed.
	 */
	private Main main;

	@AfterEach
	void stop() throws Exception {
		MainWindowSupport.stop(main);
	}

	/**
	 * Joins columns 1 and 2 of every row of every Table in the window with a space, skipping
	 * column 0; a row with "big.bin" and the resting text gives "big.bin " plus that text.
	 */
	private static List<String> uploads(Shell window) {
		List<String> rows = new ArrayList<>();
		for (Control control : all(window)) {
			if (control instanceof Table) {
				for (TableItem item : ((Table) control).getItems()) {
					rows.add(item.getText(1) + " " + item.getText(2));
				}
			}
		}
		return rows;
	}

	@Test
	void theWindowListsTheRunningUploadsUntilTheyAreDone(@TempDir Path base) throws Exception {
		main = start(base);
		login("gus");
		showHome("gus");
		// Fires Selection on the menu item itself, so no real click or open menu is needed.
		UiDriver.menuItem(ShellView.UPLOADS, Messages.getString("BrowserView.uploads")).notifyListeners(SWT.Selection, new Event());
		Shell window = null;
		// Keeps the last shell whose data is a TransferWindowView; when none is found, window
		// stays null and the button lookup below cannot succeed.
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell.getData() instanceof TransferWindowView) {
				window = shell;
			}
		}
		// Copied into a variable that is never reassigned, so the lambdas below may use it.
		Shell uploads = window;
		// Pausing first keeps the pasted file's upload in the queue, so its row can be seen.
		UiDriver.press(UiDriver.button(uploads, Messages.getString("TransferWindowView.pause")));

		// A file pasted while the uploads are paused is listed and waits in the upload queue.
		File local = base.resolve("big.bin").toFile();
		// 300000 bytes, the size checked again once the upload is done.
		Files.write(local.toPath(), DownloadCacheTest.content(300000));
		Clipboard clipboard = new Clipboard(Display.getDefault());
		// The path is offered as a FileTransfer, the form the paste action is expected to read.
		clipboard.setContents(new Object[] { new String[] { local.getPath() } }, new Transfer[] { FileTransfer.getInstance() });
		clipboard.dispose();
		UiDriver.menuItem(ShellView.FILE, Messages.getString("Action.paste")).notifyListeners(SWT.Selection, new Event());
		// Both the resting row in the uploads window and the file's name in the file table must
		// appear before the timeout.
		UiDriver.waitFor(() -> uploads(uploads).contains("big.bin " + Messages.getString("TransferItemFacade.RESTING"))
				&& rows(fileTable()).contains("big.bin"), 10000);
		FileNode pasted = home().getChild(new FileExtensionSource("big.bin"));
		// While paused, no content of the file has reached the piece store.
		assertFalse(UploadingDownloadCacheTest.stored(pasted));

		// Pasting it again is refused, and the paused upload keeps its row.
		UiDriver.menuItem(ShellView.FILE, Messages.getString("Action.paste")).notifyListeners(SWT.Selection, new Event());
		// A condition that is never true must fail once its whole timeout runs out; this gives the
		// second paste time to act before the row is checked.
		assertThrows(AssertionError.class, () -> UiDriver.waitFor(() -> false, 10000));
		assertTrue(uploads(uploads).contains("big.bin " + Messages.getString("TransferItemFacade.RESTING")), uploads(uploads).toString());

		// Resuming lets the queued upload run; its row leaves the list when it is done.
		UiDriver.press(UiDriver.button(uploads, Messages.getString("TransferWindowView.resume")));
		UiDriver.waitFor(() -> uploads(uploads).isEmpty(), 20000);
		assertTrue(UploadingDownloadCacheTest.stored(pasted));
		// The stored size equals the 300000 bytes written.
		assertEquals(300000, pasted.getSize());
	}

	@Test
	void theUploadOfANewVersionIsTheFilesTransferAndItsEndReachesTheFilesListeners(@TempDir Path base) throws Exception {
		main = start(base);
		login("hal");
		File local = base.resolve("plan.txt").toFile();
		Files.write(local.toPath(), "draft".getBytes());
		// Creates the first version, with content "draft", before any listener is added.
		home().createFile(new FileKey(local), null, null, 0, false);
		FileEntry plan = (FileEntry) home().getChild(new FileExtensionSource("plan.txt"));
		// The listener can be called on another thread while the test thread reads the list, so a
		// copy-on-write list is used.
		List<DownloadState> heard = new CopyOnWriteArrayList<>();
		plan.getListeners().add((item, type, data) -> {
			// Only transfer-state changes that carry a DownloadRequest are recorded, as the
			// request's state at the time of the call.
			if (type == ChangeType.TRANSFER_STATE && data instanceof DownloadRequest) {
				heard.add(((DownloadRequest) data).getState());
			}
		});

		// While the uploads are paused, the new version's upload is the transfer of the file.
		AppContext.getServices().getTransferControl().pause();
		File other = base.resolve("other.txt").toFile();
		Files.write(other.toPath(), "final".getBytes());
		// Runs on its own thread so the test can look at the transfer and resume while this call
		// has not returned; a failure is rethrown as a RuntimeException and ends the thread.
		Thread upload = new Thread(() -> {
			try {
				home().createFile((FileToken) plan.getRevision(), new PathKey(other, "plan.txt"), false, null, null, 0, false);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		upload.start();
		// Waits until the file has a transfer before reading its first request.
		UiDriver.waitFor(() -> FileTransfer2.forFile(plan) != null, 10000);
		DownloadRequest request = plan.getTransfer().getRequests().get(0);
		assertTrue(request.isUpload());

		// Its end is told to the file's listeners, and the file has no transfer left.
		AppContext.getServices().getTransferControl().resume();
		// Both the creating thread's end and a heard DONE are needed.
		UiDriver.waitFor(() -> !upload.isAlive() && heard.contains(DownloadState.DONE), 20000);
		assertEquals(DownloadState.DONE, request.getState());
		assertNull(plan.getTransfer());
		// 5 is the length of "final".
		assertEquals(5, home().getChild(new FileExtensionSource("plan.txt")).getSize());
	}
}
