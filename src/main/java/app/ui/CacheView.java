package app.ui;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The share dialog of a folder: the users it is shared with (readers and writers), whether it is
 * shared and public, and the button that edits the users. OK stores the changes.
 */
public class CacheView extends DialogBase {

	IconProvider thumbnail;
	Table table;
	Button publicCheck;
	Button editButton;
	Button groupButton;
	private Button clearButton;
	private Label groupLabel;

	public CacheView(Shell parent, ShareModel model) {
		super(parent, model);
	}

	@Override
	protected void buildContent(Composite container, Page page) {
		ShareModel model = (ShareModel) page;
		container.setLayout(new GridLayout(2, false));
		thumbnail = IconFactory.folderIcon(model.getFolder()).create();
		Label icon = new Label(container, SWT.NONE);
		icon.setImage(thumbnail.getImage());
		icon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 3));
		icon.addDisposeListener(new CacheViewDisposeListener(this));
		publicCheck = new Button(container, SWT.CHECK);
		publicCheck.setText(Messages.getString("CacheView.shared"));
		publicCheck.addSelectionListener(new ShowHiddenSelectionListener(this, model));
		clearButton = WidgetFactory.createButton(container, Messages.getString("CacheView.unshare"), new ClearPublicSelectionListener(this, model));
		table = new Table(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.CHECK);
		table.setHeaderVisible(true);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		data.heightHint = 150;
		table.setLayoutData(data);
		TableColumn name = new TableColumn(table, SWT.LEFT);
		name.setText(Messages.getString("PermissionsPane.Name"));
		name.setWidth(220);
		TableColumn access = new TableColumn(table, SWT.LEFT);
		access.setText(Messages.getString("CacheView.access"));
		access.setWidth(100);
		editButton = new Button(container, SWT.TOGGLE);
		editButton.setText(Messages.getString("CacheView.edit"));
		editButton.addSelectionListener(new SelectAllItemsListener(this));
		groupButton = new Button(container, SWT.CHECK);
		groupButton.setText(Messages.getString("CacheView.group"));
		groupButton.addSelectionListener(new EditMetadataSelectionListener(this, model));
		groupLabel = new Label(container, SWT.NONE);
		groupLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		refreshTable();
		updateState();
	}

	/** Shows the users the folder is shared with again. */
	void refreshTable() {
		table.removeAll();
		for (Iterator i = ((ShareModel) getModel()).getItems().iterator(); i.hasNext();) {
			ItemModel user = (ItemModel) i.next();
			TableItem item = new TableItem(table, SWT.NONE);
			item.setData(user);
			item.setText(new String[] { user.getName(), Messages.getString(user.isWriter() ? "PermissionsPane.Write" : "PermissionsPane.Read") });
			item.setChecked(user.isSelected());
		}
	}

	/** The controls follow the state of the model. */
	void updateState() {
		ShareModel model = (ShareModel) getModel();
		publicCheck.setSelection(model.isShared());
		editButton.setEnabled(model.isShared());
		groupButton.setEnabled(model.isShared());
		groupButton.setSelection(model.getHandler() != null);
		if (model.getHandler() == null) {
			groupLabel.setText("");
		}
		clearButton.setEnabled(model.isShared() || model.isPublic());
	}

	/** The group the folder of the key is shared with, or null. */
	Handler findHandler(FolderRef key) {
		SharedFolderNode folder = ((ShareModel) getModel()).getFolder();
		return key.equals(folder.getKey()) ? folder.getFolder2().getAccessControl().getOwnerGroup() : null;
	}

	/** A new group of the user, named after the folder, to share the folder with. */
	Handler createHandler() {
		String name = ((ShareModel) getModel()).getFolder().getNameString();
		return AppContext.getService(CoreContext.class).getGroupService().createGroup(name);
	}

	/** Shows the group the folder is to be shared with. */
	void attachHandler(Handler handler) {
		groupLabel.setText(((FileNode) handler).getNameString());
		groupLabel.getParent().layout(true);
	}

	@Override
	public void onUpdate() {
		refreshTable();
		updateState();
	}

	@Override
	public void onNext() throws ActionException {
		((ShareModel) getModel()).apply();
	}
}
