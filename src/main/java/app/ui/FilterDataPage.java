/*
 * Dialog for editing a backup filter. Building the content creates a FilterSet from the model's
 * session id, source and context and hands it to a FilterSettingsPanel. onNext then saves that set
 * and commits the session. The generic createShell and buildContent overrides cast the Page model
 * to BackupFilterSettingPage and forward to the typed versions.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * edit filter data dialog
 */
public class FilterDataPage extends DialogBase {
	
	/**
	 * Set by buildLayout only when FilterSet.create succeeds; onNext saves through it.
	 */
	private FilterSet filterData;
	
	public FilterDataPage(Shell parent, BackupFilterSettingPage settings) {
		super(parent, settings);
	}
	
	protected Shell createShell(Shell parent, BackupFilterSettingPage model, int shellStyle) {
		Shell shell = super.createShell(parent, model, shellStyle);
		// Keeps the dialog at least 500 by 373 pixels.
		shell.setMinimumSize(500, 373);
		return shell;
	}
	
	protected void buildLayout(Composite container, BackupFilterSettingPage model) {
		container.setLayout(new GridLayout(2, false));
			
		try {
			// The model parameter is not read here; the session id, source, context and settings
			// all come from the dialog's own getModel.
			this.filterData = FilterSet.create(((BackupFilterSettingPage)getModel()).getSessionId(), ((BackupFilterSettingPage)getModel()).getSource(), ((BackupFilterSettingPage)getModel()).getContext());
			new FilterSettingsPanel(getShell(), container, filterData, ((BackupFilterSettingPage)getModel()).getSettings()).create();
		} catch (FilterException e) {
			// When the filter data cannot be read, a status label takes the place of the settings
			// panel in the two-column grid.
			Label unknownFilterLabel=WidgetFactory.createLabel(container, SWT.NONE);
			unknownFilterLabel.setFont(ThemeManager.getInstance().getLabelFont());
			unknownFilterLabel.setText(WidgetFactory.formatStatus("Unspuorted Filter Data. Update skyvault client"));
		}
	}
	
	@Override
	public void onNext() throws ActionException {
		// Saves the filter data first, then commits the session. Storage, API and backup failures
		// are all rethrown as ActionException, so callers handle one exception type.
		try {
			filterData.save();
			((BackupFolder2)((BackupFilterSettingPage)getModel()).getSession()).commit();
		} catch(StorageException2 e) {
			throw new ActionException(e);
		} catch(ApiException e) {
			throw new ActionException(e);
		} catch(BackupException e) {
			throw new ActionException(e);
		}
	}
	
	// delegates to the typed overload
	@Override
	protected Shell createShell(Shell parent, Page model, int shellStyle) {
		return createShell(parent, (BackupFilterSettingPage)model, shellStyle);
	}
	
	// delegates to the typed overload
	@Override
	protected void buildContent(Composite container, Page model) {
		buildLayout(container, (BackupFilterSettingPage)model);
	}
	
}
