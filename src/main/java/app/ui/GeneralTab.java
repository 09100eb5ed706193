package app.ui;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The general properties of an item: its icon and a row per property (name, type, size, status,
 * dates, owner, visibility), the link to it, and buttons to clear its cache and to share it.
 */
public class GeneralTab {

	private final Map properties;
	private final Composite parent;
	final FilePropertiesFacade source;
	private final boolean readOnly;
	/** The value labels, in the order of PropertyKeys.ORDER. */
	final Label[] statusLabels = new Label[PropertyKeys.ORDER.length];
	Label extraLabel;
	Button clearButton;

	public GeneralTab(Map properties, Composite parent, FilePropertiesFacade source, boolean readOnly) {
		this.properties = properties;
		this.parent = parent;
		this.source = source;
		this.readOnly = readOnly;
	}

	public Composite build() {
		Composite tab = new Composite(parent, SWT.NONE);
		tab.setLayout(new GridLayout(2, false));
		Label icon = new Label(tab, SWT.NONE);
		icon.setImage(source.getImage());
		icon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
		for (int i = 0; i < PropertyKeys.ORDER.length; i++) {
			PropertyEntry entry = (PropertyEntry) properties.get(PropertyKeys.ORDER[i]);
			if (entry == null) {
				continue;
			}
			Label label = WidgetFactory.createLabel(tab, SWT.NONE);
			label.setText(entry.getLabel());
			label.setFont(ThemeManager.getInstance().getBoldFont());
			statusLabels[i] = WidgetFactory.createLabel(tab, SWT.NONE);
			statusLabels[i].setText(entry.getValue());
			statusLabels[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		PropertyEntry link = (PropertyEntry) properties.get(PropertyKeys.LINK);
		if (link != null && source.getLinkUrl() != null) {
			WidgetFactory.createLabel(tab, SWT.NONE).setText(link.getLabel());
			Text linkText = new Text(tab, SWT.READ_ONLY);
			linkText.setText(link.getValue());
			linkText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		if (source.getDownloadFirstText()) {
			extraLabel = WidgetFactory.createLabel(tab, SWT.WRAP);
			extraLabel.setText(source.getDownloadFirstTextLabel());
			extraLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		}
		// Read-only keeps the fields as they are; an item the user can share keeps its Share button.
		if (!readOnly || source.isPublicShare()) {
			Composite buttons = new Composite(tab, SWT.NONE);
			buttons.setLayout(new GridLayout(2, false));
			buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
			if (!readOnly && source.isFile()) {
				clearButton = WidgetFactory.createButton(buttons, Messages.getString("GeneralTab.clearCache"),
						new CacheClearListener(this, tab));
				clearButton.setEnabled(source.isCached());
			}
			if (source.isPublicShare()) {
				WidgetFactory.createButton(buttons, Messages.getString("GeneralTab.share"), new OpenEditorListener(this, tab));
			}
		}
		return tab;
	}
}
