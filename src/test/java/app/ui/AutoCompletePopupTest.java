/*
 * Drives an SWT text field with a popup attached by setting its text and firing synthetic key
 * events, then runs the display's event loop until the popup reacts. Each check waits or flushes
 * first because the popup updates through queued events.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The contact field offers the contacts that start with what is typed.
 */
class AutoCompletePopupTest {

	private final Display display = Display.getDefault();
	private Shell shell;

	@AfterEach
	void closeShell() {
		// Still null when a test fails before it creates its shell.
		if (shell != null) {
			shell.dispose();
		}
	}

	@Test
	void offersMatchingContactsAsYouType() {
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		Text field = new Text(shell, SWT.BORDER);
		AutoCompletePopup popup = new AutoCompletePopup(field);
		popup.setValues(new String[] { "alice", "Albert", "bob" });
		shell.setSize(300, 80);
		shell.open();

		// Both "alice" and "Albert" start with "al" once case is ignored, and they are offered in
		// the order given to setValues.
		type(field, "al", 'l');
		waitFor(popup::isOpen);
		assertArrayEquals(new String[] { "alice", "Albert" }, popup.list.getItems());

		// Down picks the first offer and puts it into the field; Enter closes the list.
		key(field, SWT.KeyDown, SWT.ARROW_DOWN, (char) 0);
		waitFor(() -> field.getText().equals("alice"));
		key(field, SWT.KeyDown, 0, SWT.CR);
		waitFor(() -> !popup.isOpen());

		// Text matching no contact offers nothing.
		type(field, "z", 'z');
		flush();
		assertFalse(popup.isOpen());

		// Matching ignores case.
		type(field, "B", 'B');
		waitFor(popup::isOpen);
		assertArrayEquals(new String[] { "bob" }, popup.list.getItems());
	}

	/**
	 * setText alone fires no key event; the key-up carrying the last typed character is what the
	 * popup reacts to.
	 */
	private void type(Text field, String text, char last) {
		field.setText(text);
		key(field, SWT.KeyUp, 0, last);
	}

	private void key(Text field, int type, int keyCode, char character) {
		Event event = new Event();
		event.keyCode = keyCode;
		event.character = character;
		field.notifyListeners(type, event);
	}

	/**
	 * Twenty rounds of draining the event queue, for checks that something did not happen and so
	 * have no condition to wait on.
	 */
	private void flush() {
		for (int i = 0; i < 20; i++) {
			while (display.readAndDispatch()) {
			}
		}
	}

	/**
	 * Spins the event loop until the condition holds, sleeping 10 ms whenever no event is pending
	 * and failing after 5 seconds.
	 */
	private void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}
}
