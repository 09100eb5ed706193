package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * A small window at the bottom right of the screen that tells the user something for a while; its
 * link activates it. Shown only while the setting "notifications.show" is not false.
 */
public abstract class NotificationPopup {

	private static final int SHOW_MILLIS = 15000;

	private final String title;
	private final String text;
	private Shell shell;

	protected NotificationPopup(String title, String text) {
		this.title = title;
		this.text = text;
	}

	public static boolean isShowingEnabled() {
		return !"false".equals(AppContext2.properties.getProperty("notifications.show"));
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return text;
	}

	/** The user chose to see more. */
	public abstract void activate();

	public Shell getShell() {
		return shell;
	}

	/** Shows the popup for a while. */
	public void open(Display display) {
		shell = new Shell(display, SWT.ON_TOP | SWT.TOOL | SWT.BORDER);
		shell.setLayout(new GridLayout());
		Label heading = new Label(shell, SWT.NONE);
		heading.setText(title);
		heading.setFont(ThemeManager.getInstance().getBoldFont());
		Label message = new Label(shell, SWT.WRAP);
		message.setText(getMessage() == null ? "" : getMessage());
		message.setLayoutData(new GridData(260, SWT.DEFAULT));
		Link more = new Link(shell, SWT.NONE);
		more.setText("<a>" + Messages.getString("NotificationPopup.show") + "</a>");
		more.addListener(SWT.Selection, new PopupActivateListener(this));
		shell.pack();
		Rectangle area = display.getPrimaryMonitor().getClientArea();
		shell.setLocation(area.x + area.width - shell.getSize().x - 10, area.y + area.height - shell.getSize().y - 10);
		shell.setVisible(true);
		display.timerExec(SHOW_MILLIS, new CloseShellRunnable(shell));
	}
}
