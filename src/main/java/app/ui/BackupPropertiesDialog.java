/*
 * Lays out a backup's settings, taken from a BackupPropertiesPage, as a two-column grid of labels
 * and one-line text fields. Path and filter are editable Text fields and frequency is a read-only
 * combo; these three are kept in fields. Folder, last run, next run, owner and period are
 * display-only rows. onNext passes the three edited values to page.save, together with the page's
 * own folder and next backup time.
 */
package app.ui;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The settings of a backup: its local folder, the names it leaves out, how often it runs, and
 * when it ran and runs next. The next button stores them.
 */
public class BackupPropertiesDialog extends DialogBase {

	private Text path;
	private Text filter;
	private Combo frequency;

	public BackupPropertiesDialog(Shell parent, BackupPropertiesPage page) {
		super(parent, page);
	}

	private BackupPropertiesPage getPage() {
		return (BackupPropertiesPage) getModel();
	}

	private static String format(Calendar time) {
		// A null time gives an empty string, so a backup with no last or next run shows a blank
		// row.
		return time == null ? "" : NameFormatter.formatDate(time.getTimeInMillis());
	}

	private Text row(Composite container, String key, String value, boolean editable) {
		new Label(container, SWT.NONE).setText(Messages.getString(key));
		// Editable rows get a bordered field; the others are read-only.
		Text text = new Text(container, editable ? SWT.BORDER | SWT.SINGLE : SWT.READ_ONLY | SWT.SINGLE);
		// SWT's Text.setText rejects null, so a missing value becomes empty text.
		text.setText(value == null ? "" : value);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return text;
	}

	@Override
	protected void buildContent(Composite container, Page model) {
		BackupPropertiesPage page = (BackupPropertiesPage) model;
		container.setLayout(new GridLayout(2, false));
		row(container, "BackupPropertiesDialog.folder", page.getFolder(), false);
		path = row(container, "BackupPropertiesDialog.path", page.getPath(), true);
		filter = row(container, "BackupPropertiesDialog.filter", page.getFilter(), true);
		new Label(container, SWT.NONE).setText(Messages.getString("BackupPropertiesDialog.frequency"));
		frequency = new Combo(container, SWT.READ_ONLY);
		frequency.setItems(page.getFrequencyNames());
		// The index from the page must refer to the same order as the names set just above.
		frequency.select(page.getFrequencyIndex());
		row(container, "BackupPropertiesDialog.last", format(page.getLastBackup()), false);
		row(container, "BackupPropertiesDialog.next", format(page.getNextBackup()), false);
		row(container, "BackupPropertiesDialog.owner", page.getOwnerName(), false);
		row(container, "BackupPropertiesDialog.period", page.getPeriodLabel(), false);
	}

	@Override
	public void onNext() throws ActionException {
		try {
			// Folder and next backup time go back unchanged from the page. getSelectionIndex gives
			// -1 when nothing is selected.
			getPage().save(filter.getText(), getPage().getFolder(), path.getText(), getPage().getNextBackup(), frequency.getSelectionIndex());
		} catch (InterruptedException e) {
			// The interrupt flag is set again before wrapping, so code further up can still see
			// the interruption.
			Thread.currentThread().interrupt();
			throw new ActionException(e);
		}
	}
}
