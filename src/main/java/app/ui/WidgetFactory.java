package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

/**
 * Creates the widgets of the client's views with one look.
 */
public class WidgetFactory {

	private WidgetFactory() {
	}

	public static Label createLabel(Composite parent, int style) {
		return new Label(parent, style);
	}

	/** A label laid out in a grid cell: aligned, spanning columns and grabbing width as told. */
	public static Label createLabel(Composite parent, String text, int horizontalAlignment, int horizontalSpan,
			boolean grab) {
		Label label = new Label(parent, SWT.WRAP);
		label.setText(text);
		label.setLayoutData(new GridData(horizontalAlignment, SWT.CENTER, grab, false, horizontalSpan, 1));
		return label;
	}

	public static Label createImageLabel(Composite parent, Image image) {
		Label label = new Label(parent, SWT.NONE);
		label.setImage(image);
		label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		return label;
	}

	/** An empty label that takes one grid cell. */
	public static Label createSpacer(Composite parent) {
		return new Label(parent, SWT.NONE);
	}

	public static Button createButton(Composite parent, int style) {
		return new Button(parent, style);
	}

	public static Button createButton(Composite parent, String text, SelectionListener listener) {
		return createButton(parent, text, SWT.BEGINNING, listener);
	}

	/** A push button placed in its grid cell by horizontalAlignment (SWT.END, ...). */
	public static Button createButton(Composite parent, String text, int horizontalAlignment,
			SelectionListener listener) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(horizontalAlignment, SWT.CENTER, false, false));
		button.addSelectionListener(listener);
		return button;
	}

	public static Button createStyledButton(Composite parent, int style) {
		return new Button(parent, style | SWT.FLAT);
	}

	public static Combo createCombo(Composite parent, int style) {
		return new Combo(parent, style);
	}

	public static Link createLink(Composite parent, int style) {
		return new Link(parent, style);
	}

	public static Link createLink(Composite parent, String text) {
		Link link = new Link(parent, SWT.NONE);
		link.setText(text);
		return link;
	}

	public static Text createText(Composite parent, int style) {
		return new Text(parent, style);
	}

	/** Opens a window with the given title that shows a read-only text; returns the text. */
	public static Text createText(Shell parent, String title) {
		Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setText(title);
		shell.setLayout(new FillLayout());
		Text text = new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		shell.setSize(500, 300);
		centerShell(shell);
		shell.open();
		return text;
	}

	public static Tree createTree(Composite parent, int style) {
		return new Tree(parent, style);
	}

	/** The status control of a tool bar: a label the owner fills with the current status. */
	public static Control createStatusControl(Composite parent, int style) {
		return new Label(parent, style);
	}

	public static void fillParent(Control control) {
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	/** Centres the shell over its parent, or over the screen when it has none. */
	public static void centerShell(Shell shell) {
		Rectangle area = shell.getParent() != null ? shell.getParent().getBounds()
				: shell.getDisplay().getPrimaryMonitor().getClientArea();
		Rectangle bounds = shell.getBounds();
		shell.setLocation(area.x + (area.width - bounds.width) / 2, area.y + (area.height - bounds.height) / 2);
	}

	/** Stops the control from painting while several changes are made; resumeRedraw paints once. */
	public static void suspendRedraw(Control control) {
		control.setRedraw(false);
	}

	public static void resumeRedraw(Control control) {
		control.setRedraw(true);
	}

	public static void beginBusy(Shell shell) {
		shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
	}

	public static void endBusy(Shell shell) {
		shell.setCursor(null);
	}

	/** Status text for a label: '&' would otherwise be read as a mnemonic. */
	public static String formatStatus(String status) {
		return status == null ? "" : status.replace("&", "&&");
	}
}
