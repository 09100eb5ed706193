/*
 * Fills a file properties dialog: the static open creates the dialog shell, builds this composite
 * in it and ties the facade's disposal to the shell's. The constructor picks one of three layouts,
 * each ending in an OK button that closes the shell and is its default button; only the logged-in
 * layout shows the general properties read-only.
 */
package app.ui;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class FilePropertiesComposite extends Composite {
	private final FilePropertiesFacade properties; 
	private final boolean useTabs;
	
	private FilePropertiesComposite(Composite composite, FilePropertiesFacade facade) {
		super(composite, SWT.NONE);
		properties = facade;
		// Login state, read at construction, chooses the layout.
		useTabs = UserServiceFacade.loggedIn;
		// Main Layout
		this.setLayout(new GridLayout(1, true));

		// Logged-in layout: owner and size tabs, plus a content tab only when the facade holds
		// file content.
		if (this.useTabs){
			TabFolder tabFolder = new TabFolder(this, SWT.NONE);
			TabItem item = new TabItem(tabFolder, SWT.NONE);
			item.setText(facade.getOwnerLabel());
			item.setControl(createGeneralTab(tabFolder, facade.getProperties(), true));
			item = new TabItem(tabFolder, SWT.NONE);
			item.setText(facade.getSizeLabel());
			item.setControl(createAccessTab(tabFolder, facade.getDetailedProperties()));
			
			if (facade.isFileContent()){
				item = new TabItem(tabFolder, SWT.NONE);
				item.setText(facade.getContentLabel());
				item.setControl(createAccessTab(tabFolder, facade.getContentProperties()));
			}
			
			// Three columns are set up for one button; END alignment puts OK at the row's trailing
			// edge.
			Composite cmp = this.createButtonRow(this, 3, SWT.END);
			Button cmdOK = WidgetFactory.createButton(cmp, Messages.getString("FilePropertiesComposite.2"),	 //$NON-NLS-1$
					new CloseButtonListener(this));	
			getShell().setDefaultButton(cmdOK);
		}
		else{
			// Logged out and either unshared or without edit access: the general properties alone
			// fill the composite.
			if (!facade.isShared() || facade.getEditAccess() == null){
				WidgetFactory.fillParent(this.createGeneralTab(this, facade.getProperties(), false));
				Button cmdOK = WidgetFactory.createButton(this, Messages.getString("FilePropertiesComposite.2"),	 //$NON-NLS-1$
						SWT.END, new CloseButtonListenerC(this));
				getShell().setDefaultButton(cmdOK);
			}
			else{
				// Shared with edit access: a general tab and an access-rights tab whose
				// PermissionsPane loads rights in the background.
				TabFolder tabFolder = new TabFolder(this, SWT.NONE);
				tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
				TabItem item = new TabItem(tabFolder, SWT.NONE);
				item.setText(Messages.getString("FilePropertiesComposite.General"));	 //$NON-NLS-1$
				item.setControl(this.createGeneralTab(tabFolder, facade.getProperties(), false));
				item = new TabItem(tabFolder, SWT.NONE);
				item.setText(Messages.getString("FilePropertiesComposite.AccessRights"));	 //$NON-NLS-1$
				item.setControl(new PermissionsPane(tabFolder,facade.getEditAccess()));
				Button cmdOK = WidgetFactory.createButton(this, Messages.getString("FilePropertiesComposite.2"), SWT.END, new CloseButtonListenerB(this));	 //$NON-NLS-1$
				getShell().setDefaultButton(cmdOK);
				
			}
		}
	}
	
	private Composite createAccessTab(Composite parent,PropertyEntry[] properties){
		return new AccessTab(properties, parent).build();
	}
	
	private Composite createGeneralTab(Composite parent,Map properties,boolean readOnly){
		return new  GeneralTab(properties, parent, this.properties, readOnly).build();
	}
	
	/**
	 * Returns the open shell without waiting for it to close; pack sizes it to the built content
	 * before it is centered.
	 */
	public static Shell open(Shell parentShell, FilePropertiesFacade facade) {
	    Shell shell = new Shell(parentShell, SWT.DIALOG_TRIM);
		shell.setLayout(new FillLayout());
		new FilePropertiesComposite( shell, facade);
		shell.addDisposeListener(e -> facade.dispose());
		shell.setText(facade.getTitle());
		shell.pack();
		WidgetFactory.centerShell(shell);
		shell.open();
		return shell;
	}

	/**
	 * Makes a row with the given column count, aligned horizontally as given and grabbing spare
	 * space both ways.
	 */
	private Composite createButtonRow(Composite parent,int col,int align){
		Composite buttonComposite = new Composite (parent, SWT.NONE);
		GridLayout layout = new GridLayout(col,false);
		buttonComposite.setLayout(layout);
		GridData gd = new GridData(align, SWT.CENTER, true, true);
		buttonComposite.setLayoutData(gd);
		return buttonComposite;
	}
	
}
