package app.ui;

/**
 * Model of an error dialog: the error it shows, which may be replaced while the dialog is open.
 */
public class DialogContent extends Page {
	private ActionException errorMessage;

	public DialogContent(ActionException errorMessage) {
		super(new PageParams(HelpTexts.defaultAction(), null));
		this.errorMessage = errorMessage;
	}

	@Override
	public String getTitle() {
		return Messages.getString("ErrorDialog.Title");
	}

	@Override
	public PageHeader getHeader() {
		return null;
	}

	public ActionException getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(ActionException errorMessage) {
		this.errorMessage = errorMessage;
		requestRefresh();
	}
}
