package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Button bar at the bottom of a dialog, built from the page's PageParams: the next button runs
 * the dialog's onNext and closes it, the close button runs onClose and closes it. A button whose
 * label is null is left out.
 */
public class BaseNavigator extends Composite implements ListingView, DisposeListener, Listener {
	private final PageParams params;
	private Button nextButton;
	private Button closeButton;

	public BaseNavigator(Composite parent, PageParams params) {
		super(parent, SWT.NONE);
		this.params = params;
		setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 10;
		setLayout(layout);
		// An empty cell that grabs the width pushes the buttons to the right.
		new Label(this, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		createButtons();
		layout.numColumns = getChildren().length;
		update();
		params.setListener(this);
		addDisposeListener(this);
	}

	protected void createButtons() {
		nextButton = createButton(params.getNextLabel());
		closeButton = createButton(params.getCloseLabel());
	}

	protected Button createButton(String label) {
		if (label == null) {
			return null;
		}
		Button button = new Button(this, SWT.PUSH);
		button.setText(label);
		GridData data = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		data.minimumWidth = 80;
		button.setLayoutData(data);
		button.addListener(SWT.Selection, this);
		return button;
	}

	protected PageParams getParams() {
		return params;
	}

	protected DialogBase getDialog() {
		return (DialogBase) getShell().getData();
	}

	/** The next button, which confirms the dialog; null when the page has none. */
	public Button getOkButton() {
		return nextButton;
	}

	/**
	 * Shows the current labels and states of the buttons.
	 */
	@Override
	public void update() {
		if (isDisposed()) {
			return;
		}
		showState();
		layout(true);
		super.update();
	}

	protected void showState() {
		if (nextButton != null && params.isNextEnabled()) {
			getShell().setDefaultButton(nextButton);
		}
	}

	public void handleEvent(Event event) {
		DialogBase dialog = getDialog();
		if (event.widget == nextButton) {
			try {
				dialog.onNext();
				dialog.setAccepted();
				dialog.close();
			} catch (ActionException e) {
				dialog.reportError(e);
			}
		} else if (event.widget == closeButton) {
			dialog.onClose();
			dialog.close();
		}
	}

	public Control getControl() {
		return this;
	}

	public void refreshView() {
		update();
	}

	public void widgetDisposed(DisposeEvent e) {
		params.clearListener();
	}
}
