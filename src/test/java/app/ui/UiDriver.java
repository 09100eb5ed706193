package app.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Drives real widgets from a test the way a user does: runs the UI loop until something shows,
 * presses buttons, types into fields.
 */
final class UiDriver {

	private UiDriver() {
	}

	/**
	 * Runs the UI loop until the condition holds. An error dialog that opens meanwhile is closed
	 * and fails the wait with its message.
	 */
	static void waitFor(BooleanSupplier condition, long millis) {
		Display display = Display.getDefault();
		guard();
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && ERRORS.isEmpty()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
		if (!ERRORS.isEmpty()) {
			String shown = ERRORS.toString();
			ERRORS.clear();
			throw new AssertionError("error shown: " + shown);
		}
	}

	private static final List<String> ERRORS = new ArrayList<>();

	/**
	 * Closes every error dialog that opens from now on (keeping its message), so a test never
	 * waits on one.
	 */
	private static void guard() {
		Display display = Display.getDefault();
		display.timerExec(-1, GUARD);
		display.timerExec(200, GUARD);
	}

	private static final Runnable GUARD = new Runnable() {
		public void run() {
			Display display = Display.getDefault();
			for (Shell shell : display.getShells()) {
				if (shell.getData() instanceof ErrorDialog) {
					ERRORS.add(String.valueOf(((ErrorDialog) shell.getData()).getContent().getErrorMessage()));
					shell.close();
				}
			}
			display.timerExec(200, this);
		}
	};

	/** Presses an enabled button; a radio button or check box is selected first. */
	static void press(Button button) {
		assertTrue(button.isEnabled(), button.getText() + " is disabled");
		guard();
		if ((button.getStyle() & (SWT.RADIO | SWT.CHECK)) != 0) {
			button.setSelection(true);
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	static Button button(Composite parent, String text) {
		for (Control child : MainWindowSupport.all(parent)) {
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				return (Button) child;
			}
		}
		throw new AssertionError("no button " + text);
	}

	static List<Text> texts(Composite parent) {
		List<Text> texts = new ArrayList<>();
		for (Control child : MainWindowSupport.all(parent)) {
			if (child instanceof Text) {
				texts.add((Text) child);
			}
		}
		return texts;
	}

	static List<String> labels(Composite parent) {
		List<String> labels = new ArrayList<>();
		for (Control child : MainWindowSupport.all(parent)) {
			if (child instanceof Label) {
				labels.add(((Label) child).getText());
			}
		}
		return labels;
	}

	/** The item of the main window's menu (ShellView.DEVICES, ...) with the given text. */
	static MenuItem menuItem(String menuId, String text) {
		for (MenuItem item : AppContext.getMainWindow().getMenu(menuId).getItems()) {
			if (text.equals(item.getText())) {
				return item;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	static Link link(Composite parent) {
		for (Control child : MainWindowSupport.all(parent)) {
			if (child instanceof Link) {
				return (Link) child;
			}
		}
		throw new AssertionError("no link");
	}

	/** Types Enter into the field. */
	static void enter(Text field) {
		Event event = new Event();
		event.character = SWT.CR;
		field.notifyListeners(SWT.KeyDown, event);
	}
}
