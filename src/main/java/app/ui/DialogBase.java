package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the dialogs: a shell showing a Page, with the page's header on top, the content that
 * buildContent fills and a footer built from the page's navigator. The dialog is the page's
 * listener, so the page refreshes it through requestRefresh.
 */
public abstract class DialogBase implements ListingView, DisposeListener {

	private static final Logger log = LoggerFactory.getLogger(DialogBase.class);

	private final Page model;
	private final Shell shell;
	private final Composite header;
	private Label titleLabel;
	private Label subtitleLabel;
	private Label messageLabel;
	private Label iconLabel;
	private IconProvider headerIcon;
	private final Composite content;
	private final BaseNavigator navigator;
	private boolean accepted;

	protected DialogBase(Shell parent, Page model) {
		this(parent, model, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

	protected DialogBase(Shell parent, Page model, int style) {
		this.model = model;
		this.shell = createShell(parent, model, style);
		// The footer finds its dialog through the shell.
		shell.setData(this);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		shell.setLayout(layout);
		model.setListener(this);
		header = createHeader(shell);
		content = new Composite(shell, SWT.NONE);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		buildContent(content, model);
		navigator = createNavigator(shell, model.createNavigator());
		if (getNavigatorHeight() != SWT.DEFAULT && navigator.getLayoutData() instanceof GridData) {
			((GridData) navigator.getLayoutData()).heightHint = getNavigatorHeight();
		}
		updateHeader();
		shell.addDisposeListener(this);
	}

	protected Shell createShell(Shell parent, Page model, int style) {
		Shell newShell = parent == null ? new Shell(Display.getDefault(), style) : new Shell(parent, style);
		newShell.setText(model.getTitle());
		return newShell;
	}

	/**
	 * Fills the content area of the dialog.
	 */
	protected abstract void buildContent(Composite container, Page model);

	protected BaseNavigator createNavigator(Shell container, PageParams params) {
		return new BaseNavigator(container, params);
	}

	protected int getNavigatorHeight() {
		return SWT.DEFAULT;
	}

	private Composite createHeader(Shell parent) {
		Composite area = new Composite(parent, SWT.NONE);
		area.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 10;
		area.setLayout(layout);
		titleLabel = new Label(area, SWT.NONE);
		titleLabel.setFont(ThemeManager.getInstance().getHeaderFont());
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		iconLabel = new Label(area, SWT.NONE);
		iconLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 3));
		subtitleLabel = new Label(area, SWT.WRAP);
		subtitleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		messageLabel = new Label(area, SWT.WRAP);
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return area;
	}

	/**
	 * Shows the page's current header, or hides the header area when the page has none.
	 */
	protected void updateHeader() {
		PageHeader pageHeader = model.getHeader();
		boolean visible = pageHeader != null && pageHeader.isVisible();
		if (visible) {
			titleLabel.setText(textOf(pageHeader.getTitle()));
			subtitleLabel.setText(textOf(pageHeader.getSubtitle()));
			if (headerIcon == null && pageHeader.getIcon() != null) {
				headerIcon = pageHeader.getIcon().create();
				iconLabel.setImage(headerIcon.getImage());
			}
		}
		header.setVisible(visible);
		((GridData) header.getLayoutData()).exclude = !visible;
		header.layout(true);
	}

	/**
	 * Shows a message under the header's subtitle; null clears it.
	 */
	protected void showHeaderMessage(Severity severity, String message) {
		messageLabel.setText(textOf(message));
		messageLabel.setForeground(severity == Severity.ERROR ? shell.getDisplay().getSystemColor(SWT.COLOR_RED) : null);
		header.layout(true);
	}

	private static String textOf(String text) {
		return text == null ? "" : text;
	}

	/**
	 * Lays the dialog out before it opens.
	 */
	public void onLayout() {
		shell.pack();
	}

	/**
	 * Opens the dialog and returns once it is closed.
	 */
	public void open() {
		Display display = shell.getDisplay();
		onLayout();
		// Showing the shell may already run pending events, which can close it again.
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/** Returns once the dialog is closed (open already waits for it). */
	public void awaitClose() {
		Display display = Display.getCurrent();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/** Whether the dialog was closed with its next button, its page accepted. */
	public boolean wasAccepted() {
		return accepted;
	}

	void setAccepted() {
		accepted = true;
	}

	public void close() {
		if (!shell.isDisposed()) {
			shell.close();
		}
	}

	/**
	 * Run by the footer's next button before the dialog closes; an ActionException keeps it open.
	 */
	public void onNext() throws ActionException {
		// default: do nothing
	}

	/**
	 * Run by the footer's close button before the dialog closes.
	 */
	public void onClose() {
		// default: do nothing
	}

	/**
	 * Called when the page asks for a refresh.
	 */
	public void onUpdate() {
		// default: do nothing
	}

	public void refreshView() {
		if (!isDisposed()) {
			updateHeader();
			content.setEnabled(model.isEnabled());
			onUpdate();
		}
	}

	/**
	 * Shows the error in an error dialog over this one, on the UI thread; the calling thread waits.
	 */
	public void reportError(ActionException e) {
		if (isDisposed()) {
			log.warn("error after the dialog was closed", e);
			return;
		}
		shell.getDisplay().syncExec(() -> new ErrorDialog(shell, e).open());
	}

	public Page getModel() {
		return model;
	}

	public Shell getShell() {
		return shell;
	}

	public Display getDisplay() {
		return shell.getDisplay();
	}

	public Composite getHeader() {
		return header;
	}

	public Composite getContainer() {
		return content;
	}

	public BaseNavigator getNavigator() {
		return navigator;
	}

	public Control getControl() {
		return shell;
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}

	public void widgetDisposed(DisposeEvent e) {
		if (headerIcon != null) {
			headerIcon.dispose();
		}
		model.stop();
	}
}
