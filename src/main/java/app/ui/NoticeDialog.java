/*
 * Shows a message in one wrapping link whose selected links go to an OpenLinkListener; on next, a
 * ProgramSuggestionPage model has its suggestion accepted, and any other model is left alone.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * A page that tells the user something: its message, whose links open in the browser. Its next
 * button accepts a suggestion.
 */
public class NoticeDialog extends DialogBase {

	private final String message;

	public NoticeDialog(Shell parent, Page page, String message) {
		super(parent, page);
		this.message = message;
		// The link is looked up as the container's first child once the base constructor returns,
		// and a null message shows as empty text.
		Link link = (Link) getContainer().getChildren()[0];
		link.setText(message == null ? "" : message);
	}

	@Override
	protected void buildContent(Composite container, Page model) {
		container.setLayout(new GridLayout());
		Link text = WidgetFactory.createLink(container, SWT.WRAP);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = 400;
		text.setLayoutData(data);
		text.addListener(SWT.Selection, new OpenLinkListener());
	}

	public String getMessage() {
		return message;
	}

	@Override
	public void onNext() {
		if (getModel() instanceof ProgramSuggestionPage) {
			((ProgramSuggestionPage) getModel()).accept();
		}
	}
}
