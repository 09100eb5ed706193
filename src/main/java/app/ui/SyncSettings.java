package app.ui;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Semaphore;

/**
 * The settings all backup and sync folders share: the slots that let a limited number of tasks
 * transfer at once, each slot for a while only, and the owners whose backup folders this client
 * leaves alone.
 */
public class SyncSettings {
	private final Semaphore slots;
	private final long slotLifetime;
	private final Set<FolderRef> excluded = new HashSet<FolderRef>();
	private volatile FolderRef ownerFilter;

	public SyncSettings(int concurrentTasks, long slotLifetime) {
		this.slots = new Semaphore(concurrentTasks, true);
		this.slotLifetime = slotLifetime;
	}

	public TransferSlot acquire() throws InterruptedException {
		slots.acquire();
		return new TransferSlot(slotLifetime);
	}

	public void release(TransferSlot slot) {
		if (slot != null) {
			slots.release();
		}
	}

	public SyncOptions getOptions() {
		return new SyncOptions(ownerFilter);
	}

	public synchronized void exclude(FolderRef owner) {
		excluded.add(owner);
	}
}
