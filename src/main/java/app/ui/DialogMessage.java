package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * A yes/no question put to the user; the answer reaches setHint as the text of the button chosen
 * ("yes" or "no"). With disableYes the question offers only no.
 */
public abstract class DialogMessage {

	public static final String YES = "yes";
	public static final String NO = "no";

	private final String question;
	private final boolean def;
	private final boolean disableYes;
	private final String title;

	public DialogMessage(String question, boolean def, boolean disableYes, String title) {
		this.question = question;
		this.def = def;
		this.disableYes = disableYes;
		this.title = title;
	}

	public boolean getDefault() {
		return def;
	}

	/** Told the answer. */
	public abstract void setHint(String hint);

	/** Puts the question in a dialog over the shell and hands on the answer. */
	public void layoutIn(Shell shell) {
		MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION | (disableYes ? SWT.NO : SWT.YES | SWT.NO));
		box.setText(title == null ? "" : title);
		box.setMessage(question == null ? "" : question);
		setHint(box.open() == SWT.YES ? YES : NO);
	}
}
