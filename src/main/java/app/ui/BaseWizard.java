package app.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the wizards: a dialog whose content area stacks one page view per page number. A page
 * view is built by createPage on first use and kept. Showing a page makes its model the current
 * step of the wizard model, and the header, message and buttons follow that step.
 */
public abstract class BaseWizard extends DialogBase implements Wizard {

	private static final Logger log = LoggerFactory.getLogger(BaseWizard.class);

	/**
	 * Number of the page shown.
	 */
	protected int current;

	/**
	 * Page views built so far, by page number.
	 */
	protected Map<Integer, BasePage> pages;

	private Severity severity;
	private String message;

	public BaseWizard(Shell parent, WizardPage3 model) {
		super(parent, model);
	}

	@Override
	protected Shell createShell(Shell parent, Page model, int style) {
		return createShell(parent, (WizardPage3) model, style);
	}

	protected Shell createShell(Shell parent, WizardPage3 model, int shellStyle) {
		return super.createShell(parent, model, shellStyle);
	}

	@Override
	protected void buildContent(Composite container, Page model) {
		// Runs from the DialogBase constructor, before this class's field initializers would.
		container.setLayout(new StackLayout());
		pages = new HashMap<Integer, BasePage>();
		BasePage first = createInitialPage(new Composite(container, SWT.NONE), ((WizardPage3) model).getStep());
		if (first != null) {
			pages.put(current, first);
			buildLayout(container, first);
		}
	}

	/**
	 * Builds the first page into the given composite and sets current to its number.
	 */
	protected abstract BasePage createInitialPage(Composite container, WizardStep firstPage);

	/**
	 * Builds the view of the given page number into the given composite.
	 */
	protected abstract BasePage createPage(WizardPage3 model, Composite container, int page) throws ActionException;

	/**
	 * @return the view of the page number, built on first use
	 */
	public BasePage fetchPage(int pageId) throws ActionException {
		if (isDisposed()) {
			throw new ActionException(Messages.getString("Error.Wizard.Closed", pageId));
		}
		BasePage page = pages.get(pageId);
		if (page == null) {
			Composite area = new Composite(getContainer(), SWT.NONE);
			try {
				page = createPage((WizardPage3) getModel(), area, pageId);
			} catch (ActionException e) {
				area.dispose();
				throw e;
			}
			pages.put(pageId, page);
		}
		return page;
	}

	public void goToPage(int newPage) throws ActionException {
		if (current == newPage) {
			return;
		}
		BasePage page = fetchPage(newPage);
		BasePage oldPage = pages.get(current);
		if (oldPage != null) {
			oldPage.getControl().setVisible(false);
		}
		page.getControl().setVisible(true);
		current = newPage;
		buildLayout(getContainer(), page);
		updateButtons();
		page.refreshView();
	}

	/**
	 * Shows the page in the container and binds its model as the current step. A message of the
	 * previous page is cleared.
	 */
	protected void buildLayout(Composite container, BasePage page) {
		((WizardPage3) getModel()).bindStep(page.getModel());
		((StackLayout) container.getLayout()).topControl = page.getControl();
		container.layout(true, true);
		clearMessages();
		updateMessage();
		updateHeader();
	}

	/**
	 * The current page shows the state its step reached, and the buttons follow it.
	 */
	public void commitPage() {
		BasePage page = pages.get(current);
		if (page != null) {
			page.refreshView();
		}
		updateButtons();
	}

	public void complete() {
		commitPage();
	}

	public void finish() {
		close();
	}

	/**
	 * Moves on as the navigator's forward button does.
	 */
	public void goNext() {
		if (getNavigator() instanceof NavigatorPanel) {
			((NavigatorPanel) getNavigator()).goNext();
		}
	}

	public void updateButtons() {
		if (getNavigator() != null) {
			getNavigator().update();
		}
	}

	/**
	 * Sets the message shown by the next updateMessage; a null message clears it.
	 */
	public void setMessage(Severity severity, String message) {
		this.severity = severity;
		this.message = message;
	}

	public void updateMessage() {
		showHeaderMessage(severity, message);
	}

	public void showMessage(Severity severity, String message) {
		setMessage(severity, message);
		updateMessage();
	}

	/**
	 * Forgets the message set, so the next updateMessage shows none. The one shown stays.
	 */
	public void clearMessages() {
		severity = null;
		message = null;
	}

	/**
	 * Reports an error of the wizard model; one arriving after the wizard closed is only logged.
	 */
	public void report(ActionException error) {
		if (isDisposed()) {
			log.warn("error after the wizard was closed", error);
			return;
		}
		reportError(error);
	}
}
