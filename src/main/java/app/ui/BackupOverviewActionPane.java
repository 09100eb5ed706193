/*
 * Vertical toolbar of backup actions (add, delete, run, tools, settings) for the currently
 * selected sync source. All actions share one BackupContext. setSelection moves change listeners
 * from the old source to the new one, stores the new source in the context, then enables each
 * button from its action's isAvailable. Change events from the source or its config schedule a
 * delayed RefreshTask2 that runs updateButtons again. The icons created for the buttons are
 * tracked in a set and disposed when the composite is disposed.
 */
package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupOverviewActionPane extends Composite
		implements ActionPaneListener, DisposeListener
{
	private static final Logger log = 
			LoggerFactory.getLogger(BackupOverviewActionPane.class);
	
	private ToolItem addButton;
	/**
	 * Package-visible so BackupActionListener can disable it before a run.
	 */
	ToolItem runButton;
	private ToolItem toolsButton;
	private ToolItem settingsButton;
	private ToolItem deleteButton;
	
	/**
	 * Shared by every action and holds the shell and the selected source, so isAvailable and
	 * execute act on whatever setSelection last stored.
	 */
	private final BackupContext context;
	/**
	 * Package-visible because BackupActionListener executes it directly.
	 */
	final BackupAction runAction;
	private final BackupAction settingsAction;
	private final BackupAction toolsAction;
	private final BackupAction deleteAction;
	
	/**
	 * Icon providers made in buildToolBar. The add icon is created and tracked even when no add
	 * button is built.
	 */
	private final Set disposables;

	public BackupOverviewActionPane(Composite parent, 
			ActionContext actionContext, boolean showAdd)
	{
		super(parent, SWT.NONE);
		disposables = new HashSet();
		// Registered here so widgetDisposed frees the icons when this composite goes away.
		addDisposeListener(this);
		context = new BackupContext(getShell(), actionContext);
		runAction = new RunAction(context);
		settingsAction = new SettingsAction(context);
		toolsAction = new ToolsAction(context);
		deleteAction = new DeleteAction(context);
		// The actions are created before this call because buildToolBar reads their tooltips and
		// attaches them as listeners.
		buildToolBar(showAdd);
	}

	private void buildToolBar(boolean showAdd)
	{
		IconProvider addIcon = new ResourceIcon("misc/add.png").create();
		disposables.add(addIcon);
		IconProvider deleteIcon = new ResourceIcon("misc/delete.png").create();
		disposables.add(deleteIcon);
		IconProvider runIcon = new ResourceIcon("toolbar/control_play_blue.png").create();
		disposables.add(runIcon);
		IconProvider toolsIcon = new ResourceIcon("toolbar/wrench.png").create();
		disposables.add(toolsIcon);
		IconProvider settingsIcon = new ResourceIcon("toolbar/page_gear.png").create();
		disposables.add(settingsIcon);
		
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		
		ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT | SWT.VERTICAL);
		toolBar.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		toolBar.setLayout(new GridLayout(1, false));
		
		// When showAdd is false, addButton stays null; updateButtons never touches it, and the add
		// action is always enabled.
		if (showAdd)
		{
			BackupAction addAction = new AddAction(context);
			addButton = new ToolItem(toolBar, SWT.PUSH);
			addButton.setToolTipText(addAction.getToolTipText());
			addButton.setImage(addIcon.getImage());
			addButton.setEnabled(true);
			addButton.addSelectionListener(addAction);
		}
		
		deleteButton = new ToolItem(toolBar, SWT.PUSH);
		deleteButton.setToolTipText(deleteAction.getToolTipText());
		deleteButton.setImage(deleteIcon.getImage());
		// Buttons that depend on a selection start disabled until setSelection calls
		// updateButtons.
		deleteButton.setEnabled(false);
		deleteButton.addSelectionListener(deleteAction);
		
		addStatusItem(toolBar);
		
		runButton = new ToolItem(toolBar, SWT.PUSH);
		runButton.setToolTipText(runAction.getToolTipText());
		runButton.setImage(runIcon.getImage());
		runButton.setEnabled(false);
		// Run goes through BackupActionListener rather than straight to the action, so the button
		// is disabled before the run starts.
		runButton.addSelectionListener(new BackupActionListener(this));
		
		toolsButton = new ToolItem(toolBar, SWT.PUSH);
		toolsButton.setToolTipText(toolsAction.getToolTipText());
		toolsButton.setImage(toolsIcon.getImage());
		toolsButton.setEnabled(false);
		toolsButton.addSelectionListener(toolsAction);
		
		settingsButton = new ToolItem(toolBar, SWT.PUSH);
		settingsButton.setToolTipText(settingsAction.getToolTipText());
		settingsButton.setImage(settingsIcon.getImage());
		settingsButton.setEnabled(false);
		settingsButton.addSelectionListener(settingsAction);
	}
	
	private void addStatusItem(ToolBar toolBar)
	{
		// In mode 1 the separator item carries a status control; any other mode leaves a plain
		// separator between delete and run.
		if (AppContext.getService(IndexSettings.class).getMode() == 1)
		{
			ToolItem statusButton = new ToolItem(toolBar, SWT.SEPARATOR);
			Control indexStatus = 
				WidgetFactory.createStatusControl(toolBar, SWT.NONE);
			statusButton.setControl(indexStatus);
		}
		else
		{
			new ToolItem(toolBar, SWT.SEPARATOR);
		}
	}
	
	/**
	 * Exposes the tools action so callers outside this pane can trigger the same action the tools
	 * button runs.
	 */
	public BackupAction getToolsAction() { return toolsAction; }
	
	public void setSelection(SyncSource item)
	{
		// Listeners are swapped before the context is updated, because updateListeners compares
		// against the source still stored in the context.
		updateListeners(item);
		context.setSource(item);
		updateButtons();
	}
	
	private void updateListeners(SyncSource item)
	{
		SyncSource current = context.getSource();
		// Selecting the same source again leaves its listeners as they are, which avoids
		// registering this pane twice.
		if (item != current)
		{
			log.trace("BackupOverviewActionPane.updateListener()");
			if (current != null)
			{
				// A StorageException while detaching is ignored, so attaching to the new item
				// still goes ahead.
				try
				{
					log.trace("BackupOverviewActionPane.updateListener():removeListener");
					current.getConfig().getListeners().removeListener(this);
					current.getListeners().removeListener(this);
				}
				catch (StorageException e) {}
			}
			try
			{
				// A null or disabled source gets no listeners, so its changes do not trigger
				// button refreshes.
				if (item != null && item.isEnabled())
				{
					log.trace("BackupOverviewActionPane.updateListener():addWeakListener");
					item.getConfig().getListeners().addWeakListener(this);
					item.getListeners().addWeakListener(this);
				}
			}
			catch (StorageException e) {}
		}
	}

	public void updateButtons()
	{
		// Guards against a delayed refresh task arriving after the composite was disposed.
		if (!isDisposed())
		{
			settingsButton.setEnabled(settingsAction.isAvailable());	
			toolsButton.setEnabled(toolsAction.isAvailable());
			runButton.setEnabled(runAction.isAvailable());
			deleteButton.setEnabled(deleteAction.isAvailable());
		}
	}

	public void runSettings() { settingsAction.execute(); }

	public void widgetDisposed(DisposeEvent e)
	{
		// Each provider is removed after it is disposed, so a later pass finds the set empty and
		// disposes nothing twice.
		for (Iterator it = disposables.iterator(); it.hasNext();)
		{
			((IconProvider)it.next()).dispose();
			it.remove();
		}
			
	}
	
	/**
	 * One task instance is reused for every change event.
	 */
	private Runnable refreshTask = new RefreshTask2(this);

	// Button states are refreshed with a 250 ms delay after a change.
	public void onEvent(Item item, ChangeType changeType, Object data)
	{
		// The event arguments are ignored; any change to the source or its config just
		// re-evaluates every button.
		AppContext.asyncExecDelayed(this, refreshTask, 250);
	}
}
