/*
 * Shows one SyncItem per sync source that the sync manager reports, keyed by source in
 * itemsByNode. The constructor registers with the sync manager's event dispatcher and builds the
 * first item set; onItemsAdded rebuilds it, and refreshItems hands a changed set to an
 * OverviewPanel listener through AppContext.runOnControl. A separately chosen current node is
 * followed through setCurrentNode, which moves this page's listeners from the old node to the new
 * one. initialize triggers a sync, prepares each source and only then sets the flag that
 * isInitialized reports.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

public class SyncOverview extends Page implements ActionPaneListener, SyncListener2, OverviewView {

	private final ActionContext parentWindow;
	private final HashMap itemsByNode = new HashMap();
	private SyncSource currentNode;
	private boolean currentNodeListening = false;
	private final SettingsHolder2 model;
	private boolean initialized = false;
	private PageHeader header;

	public SyncOverview(ActionContext parentWindow, SettingsHolder2 model) {
		this.parentWindow = parentWindow;
		this.model = model;

		AppContext.getInstance().getSyncManager().getEventDispatcher().add(this);
		refreshItems();

	}

	/**
	 * An interruption is turned into an AccessException, thrown without a declaration through
	 * SneakyThrows, after the interrupt flag is restored.
	 */
	@SneakyThrows
	public void initialize() {
		SyncManager manager = AppContext.getInstance().getSyncManager();
		manager.syncNow();

		Iterator it = manager.getThumbnails().iterator();
		while (it.hasNext()) {
			SyncSource node = (SyncSource) it.next();

			try {
				if (node instanceof BackupFolder) {
					((BackupFolder) node).prepare(0);
				}

				if (node instanceof BackupFolder2) {
					((BackupFolder2) node).getBlocking(0);
				}

				node.getConfig().prepare(0);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();

				throw new AccessException(ex);
			}
		}

		synchronized (this) {
			initialized = true;
		}
	}

	public synchronized boolean isInitialized() {
		return initialized;
	}

	public ActionContext getParentWindow() {
		return parentWindow;
	}

	public int getItemCount() {
		return itemsByNode.size();
	}

	public void setCurrentNode(SyncSource node) {
		// Detaches from the previous node first so that events from it no longer trigger
		// refreshes.
		if (currentNode != null) {
			currentNode.getListeners().remove(this);
			try {
				currentNode.getConfig().getListeners().remove(this);
			} catch (AccessException ex) {
			}

			currentNodeListening = false;
		}

		currentNode = node;

		if (currentNode != null) {
			currentNode.getListeners().add(this);
			attachListener();
		}
	}

	private void attachListener() {
		try {
			currentNode.getConfig().getListeners().add(this);
			currentNodeListening = true;
		} catch (AccessException ex) {
		}
	}

	public void onEvent(Item sender, ChangeType x, Object arg) {
		switch (x) {
		default:
			break;
		// Falls through to the refresh, first retrying the config listener if the earlier attach
		// failed.
		case GENERAL:
			if (!currentNodeListening && sender == currentNode) {
				attachListener();
			}
		case TRANSFER_PROGRESS:
		case TRANSFER_STATE:
		case BACKUP_PROGRESS_CHANGED:
			scheduleRefresh();
		}
	}

	/**
	 * Diffs the manager's sources against the map: with A and B held and B and C reported, B is
	 * kept, C is added, A is dropped, and the view is refreshed once.
	 */
	private synchronized void refreshItems() {
		boolean dirty = false;

		Set toBeRemoved = new HashSet(itemsByNode.keySet());

		Iterator it = AppContext.getInstance().getSyncManager().getThumbnails().iterator();
		while (it.hasNext()) {
			SyncSource node = (SyncSource) it.next();

			if (toBeRemoved.contains(node)) {
				toBeRemoved.remove(node);
				continue;
			}

			addItem(node);
			dirty = true;
		}

		it = toBeRemoved.iterator();
		while (it.hasNext()) {
			SyncSource node = (SyncSource) it.next();
			itemsByNode.remove(node);
			dirty = true;

		}

		// When nothing changed, the view is not refreshed.
		if (!dirty) {
			return;
		}

		ListingView listener = getListener();
		// Only an OverviewPanel listener can take the refresh task, so other listeners are not
		// told.
		if (!(listener instanceof OverviewPanel)) {
			return;
		}

		AppContext.runOnControl(listener.getControl(), new OverviewRefreshTask(this, listener));

	}

	private void addItem(SyncSource node) {
		SyncItem item = new SyncItem(node);
		itemsByNode.put(node, item);

	}

	public synchronized Collection getItems() {
		// Returns a copy, so callers can iterate while refreshItems changes the map.
		return new ArrayList(itemsByNode.values());

	}

	public void onItemsAdded(List refs) {
		refreshItems();

	}

	public void onItemsRemoved(List refs) {
	}

	@Override
	public PageHeader getHeader() {
		if (header == null) {
			// Built once, so the item count shown is the one at the first call.
			header = new PageHeader(Messages.getString("SyncOverviewWindow.title"), Messages.getString("SyncOverviewWindow.0", Integer.valueOf(getItemCount())),
					new ResourceIcon("perspective/backup_big.png"));
		}

		return header;
	}

	@Override
	public PageParams createNavigator() {
		return new PageParams(HelpTexts.getOverviewHelp(), null);
	}

	@Override
	public String getTitle() {
		return Messages.getString("BackupOverview.Title");
	}

	public SettingsHolder2 getModel() {
		return model;
	}

	public void setActive(boolean active) {
	}

}
