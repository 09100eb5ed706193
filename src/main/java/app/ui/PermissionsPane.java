package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A tree viewer to show the associated reference's access rights.
 */
public class PermissionsPane extends Composite {
	private final EditAccess rights;
	final Tree tree;
	private final Label statusLabel;
	/**
	 * Volatile because initialize, called from the LoadRightsTask started by runAsync, sets it
	 * while refresh reads it on the UI thread.
	 */
	private volatile boolean loaded=false;
	final IconProvider checkImage;
	private Button changeRightsButton;
	
	/**
	 * Constructor for the reference view. The reference view displays an overview of the associated AccessRefernce's 
	 * access rights. Optionally, a button can be added to change these rights (if you have the appropriate permission).  
	 * 
	 * @param parent the parent composite
	 * @param rights the associated AccessReference
	 */
	public PermissionsPane(Composite parent, EditAccess rights){
		super(parent,SWT.NONE);
		this.rights=rights;
		
		// setup layout
		setLayout(new GridLayout());
		
		// refresh-status
		statusLabel = WidgetFactory.createLabel(this, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true,false);
		statusLabel.setLayoutData(gd);
		
		// headline
		Label headline = WidgetFactory.createLabel(this,SWT.NONE);
		headline.setText(Messages.getString("PermissionsPane.RightsOverview"));	 //$NON-NLS-1$
		gd = new GridData(SWT.FILL, SWT.FILL, true,false);
		gd.verticalIndent=10;		
		headline.setLayoutData(gd);
		
		// create tree table
		tree = WidgetFactory.createTree(this, SWT.BORDER|SWT.V_SCROLL);
		tree.setHeaderVisible(true);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint=400;
		// Room for about 20 rows, e.g. an 18-pixel item height gives a 360-pixel hint.
		gd.heightHint=tree.getItemHeight()*20;
		tree.setLayoutData(gd);
		TreeColumn nameCol = new TreeColumn(tree,SWT.LEFT);
		nameCol.setText(Messages.getString("PermissionsPane.Name"));	 //$NON-NLS-1$
		nameCol.setWidth(400);
		// Sum of the fixed-width columns after the name column. TreeColumnResizeListener gives the
		// name column the client width that remains.
		int totalWidth=0;
		
		// user/group type
		TreeColumn col = new TreeColumn(tree,SWT.CENTER);
		col.setText(Messages.getString("PermissionsPane.Type"));	 //$NON-NLS-1$
		
		// calc column width
		GC gc = new GC(tree);
		gc.setFont(ThemeManager.getInstance().getBoldFont());
		int width = Math.max(gc.stringExtent(Messages.getString("PermissionsPane.Type")).x, Math.max(gc.stringExtent(Messages.getString("PermissionsPane.Role")).x, gc.stringExtent(Messages.getString("PermissionsPane.User")).x)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// A GC holds a native resource, so it is disposed as soon as measuring is done.
		gc.dispose();
		width+=AppContext.getService(IndexSettings.class).getSpacingMode()==0
			?15:10;
		col.setWidth(width);
		col.setResizable(false);
		totalWidth+=width;
		
		// check image
		checkImage = new ResourceIcon("misc/check.png").create(); //$NON-NLS-1$
		// The check image is released when this pane is disposed.
		addDisposeListener(new CheckImageDisposeListener(this));

		// read
		col = new TreeColumn(tree,SWT.CENTER);
		col.setText(Messages.getString("PermissionsPane.Read.Abbrev"));	 //$NON-NLS-1$
		col.setToolTipText(Messages.getString("PermissionsPane.Read"));	 //$NON-NLS-1$
		col.setWidth(30);
		col.setResizable(false);
		totalWidth+=30;
		
		// write
		col = new TreeColumn(tree,SWT.CENTER);
		col.setText(Messages.getString("PermissionsPane.Write.Abbrev"));	 //$NON-NLS-1$
		col.setToolTipText(Messages.getString("PermissionsPane.Write"));	 //$NON-NLS-1$
		col.setWidth(30);
		col.setResizable(false);
		totalWidth+=30;
		
		// change
		col = new TreeColumn(tree,SWT.CENTER);
		col.setText(Messages.getString("PermissionsPane.Change.Abbrev"));	 //$NON-NLS-1$
		col.setToolTipText(Messages.getString("PermissionsPane.Change"));	 //$NON-NLS-1$
		col.setWidth(30);
		col.setResizable(false);
		totalWidth+=30;
		
		// add change-rights button
		changeRightsButton = WidgetFactory.createStyledButton(this,SWT.FLAT);
		changeRightsButton.setText(Messages.getString("PermissionsPane.ChangeRights"));	 //$NON-NLS-1$
		changeRightsButton.setLayoutData(new GridData(SWT.RIGHT,SWT.FILL, true, false));
		// Stays disabled until refresh runs after loading. Refresh then either enables the button
		// or disposes it.
		changeRightsButton.setEnabled(false);
		changeRightsButton.addSelectionListener(new ChangeRightsListener(this,rights));
        // listen to resize events to adjust to user column width
        tree.addControlListener(new TreeColumnResizeListener(this,nameCol, totalWidth));
		
		// init contents
		refresh();
		
		// load rights in background
		Timers.shared.schedule(0, new LoadRightsTask(this));
	}
	
	/**
	 * loaded is set only after rights.initialize returns. If initialize throws, the pane stays in
	 * its loading state.
	 */
	final void initialize() throws InterruptedException {
		rights.initialize();
		loaded=true;
	}

	/**
	 * Refreshes the underlying data and tree items.
	 */
	final void refresh() {
		// Every call rebuilds the tree from empty, so repeated refreshes never duplicate rows.
		tree.removeAll();
		
		// check if in loading-state
		if (!loaded){
			// Until initialize has finished, the pane shows one disabled placeholder row and stops
			// here.
			statusLabel.setText(Messages.getString("PermissionsPane.Loading"));	 //$NON-NLS-1$
			statusLabel.setEnabled(false);
			TreeItem item = new TreeItem(tree,SWT.NONE);
			item.setText(Messages.getString("PermissionsPane.Loading"));	 //$NON-NLS-1$
			tree.setEnabled(false);
			return;
		}
		
		// check if user can change rights
		if (!BuildFlags.devMode && !rights.getCanEdit()){
			// Outside dev mode, a user without edit permission gets no button at all rather than a
			// disabled one.
			changeRightsButton.dispose();
		}
		else{
			changeRightsButton.setEnabled(true);
		}

		// setup tree
		try {
			// Re-enables the widgets only when coming from the disabled loading state.
			if (!tree.isEnabled()){
				statusLabel.setEnabled(true);
				tree.setEnabled(true);
			}
			statusLabel.setText(rights.isRestricted()?Messages.getString("PermissionsPane.ExplicitRights"):Messages.getString("PermissionsPane.InheritedRights"));	 //$NON-NLS-1$ //$NON-NLS-2$
			
			// get root access-entry
			AccessorRef entry = rights.findAccessEntry();
			// With no root access entry the tree stays empty and only the status text shows.
			if (entry == null) return;
			
			// ordered user and role lists
			Map rolePermMap = new HashMap();
			Map userPermMap = new HashMap();
			try {
				
				// forward user-entries to correct map
				AccessorPermissions[] ds;
				for (int i = 0, len = (ds = entry.getAccessors()).length; i< len;i++) {
					AccessorPermissions permission = ds[i];
					Obj rc = rights.getNode().getContext().getResolver().resolve(null, new FolderA(rights.getNode().getScope(), permission.getId()));
					// The resolved type decides the bucket: Removal goes to users and Container
					// goes to roles. Any other result is skipped. Two accessors that map to the
					// same user or role keep only the later permission.
					if (rc instanceof UserAccessor)
						userPermMap.put((DefaultFolder) AccountDirectory.getInstance().lookup(((UserAccessor)rc).getUserRef(), ((UserAccessor)rc).getUserRef()), permission);
					else if (rc instanceof RoleAccessor) {
						rolePermMap.put((RoleGroup)AccountDirectory.getInstance().lookup(rights.getNode().getScope(), rc.getRef()), permission);
					}
				}
			} catch (Failure e) {
				// A non-fatal failure ends the scan with whatever was collected so far. A fatal
				// one reaches the outer catch, which schedules a retry.
				if (e.isFatal())
					throw e;
			}
			
			// sort users / roles
			List roleList = new ArrayList(rolePermMap.keySet());
			// Sorting fixes the display order, since the HashMap key order is arbitrary.
			java.util.Collections.sort(roleList, SortOrders.byName());
			List userList = new ArrayList(userPermMap.keySet());
			java.util.Collections.sort(userList, SortOrders.byLabel());
			
			// get current user
			FolderRef currentUser = AccountDirectory.getRegistry().getRef();
			
			// display roles
			for (Iterator roleIt = roleList.iterator(); roleIt.hasNext();) {
				RoleGroup role = (RoleGroup) roleIt.next();
				AccessorPermissions permission = (AccessorPermissions) rolePermMap.get(role);
				
				// create item
				TreeItem item = new TreeItem(tree,SWT.NONE);
				item.setText(new String[]{role.getName(),Messages.getString("PermissionsPane.Role")}); //$NON-NLS-1$
				// Images follow the columns: name, type, read, write, change. Every listed
				// accessor is ticked for read.
				item.setImage(new Image[]{null,null,checkImage.getImage(),permission.canWrite()?checkImage.getImage():null,permission.canChange()?checkImage.getImage():null});
				
				// fetch and display users in role
				List users = new ArrayList();
				// Role members become child rows with a name and a type only, and no rights icons.
				for (Iterator it = role.getItems().iterator(); it.hasNext();) {
					ItemReference userRef = (ItemReference) it.next();
					users.add(userRef.getNode());
				}
				java.util.Collections.sort(users, SortOrders.byLabel());
				for (Iterator userIt = users.iterator(); userIt.hasNext();) {
					DefaultFolder user = (DefaultFolder) userIt.next();
					
					// create user-item
					TreeItem userItem = new TreeItem(item,SWT.NONE);
					userItem.setText(new String[]{user.getNameString(),Messages.getString("PermissionsPane.User")}); //$NON-NLS-1$
				}
			}
			
			// display users
			for (Iterator it = userList.iterator(); it.hasNext();) {
				DefaultFolder user = (DefaultFolder) it.next();
				// The current user's own row is set bold, matched by comparing refs.
				TreeItem item = new TreeItem(tree,SWT.NONE);
				
				// make ourselves bold
				if (user.getRef().equals(currentUser))
					item.setFont(ThemeManager.getInstance().getBoldFont());
				
				// get rights
				AccessorPermissions permission = (AccessorPermissions) userPermMap.get(user);
				item.setText(new String[]{user.getNameString(),Messages.getString("PermissionsPane.User")}); //$NON-NLS-1$
				item.setImage(new Image[]{null,null,checkImage.getImage(),permission.canWrite()?checkImage.getImage():null,permission.canChange()?checkImage.getImage():null});
				
			}
		} catch (Failure ex) {
			// A failed load reruns the whole refresh 500 ms later. Each failure schedules the next
			// try, so retries continue until a refresh succeeds.
			scheduleRetry();
		} catch (StorageException2 ex) {
			scheduleRetry(); 
		}
	}
	
	private void scheduleRetry(){
		// The timer runs RetryLoadTask, which posts the refresh to the pane's control through
		// runOnControl.
		Timers.shared.schedule(500, new RetryLoadTask(this));
	}

}
