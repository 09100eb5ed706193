/*
 * Tracks a sync of one SyncState in two phases and notifies queued listeners once it finishes.
 * Phase one fetches the root and the ids it lists, keeping the outstanding ones in unsyncedIds
 * until that set empties and idsLoaded is set. Phase two fetches the code-73 ids of the last
 * response as pendingIds, and accessors created meanwhile stay in detachedIds until onDetached.
 * checkCompletion runs under the lock after these changes, moves between the phases and sets
 * finished once pendingIds and detachedIds are also empty.
 */
package app.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SyncSession implements SyncListener {
    private final Set detachedIds;
    private boolean disposed;
    private volatile boolean finished;
    volatile SyncState state;
    volatile boolean stale;
    final Set pendingIds;
    private ResponseListener[] listeners;
    final Set unsyncedIds;

    public SyncSession(SyncState initialState) {
        this.disposed = false;
        this.running = false;
        this.finished = false;
        this.idsLoaded = false;
        this.state = initialState;

        this.pendingIds = new HashSet();
        this.unsyncedIds = new HashSet();
        this.detachedIds = new HashSet();
    }

    public synchronized void dispose() {
        this.disposed = true;
    }

    public synchronized boolean isDisposed() {
        return this.disposed;
    }

    private boolean running;

    /**
     * A current session calls the listener at once, outside the lock, with onComplete(state,
     * false). Otherwise the listener is queued, and a session that is not running starts: ROOT
     * goes into both sets as a placeholder, so neither phase can complete before the root response
     * arrives.
     */
    public void enqueue(SyncState syncState, ResponseListener listener) {
        ResponseListener immediateListener = null;
        synchronized (this) {
            if (isCurrent(syncState)) {
                immediateListener = listener;
            } else {
                if (listener != null) {
                    if (this.listeners == null) {
                        this.listeners = new ResponseListener[]{listener};
                    } else {
                        this.listeners = ((ResponseListener[]) ArrayUtils
                                .append(this.listeners, listener, new ResponseListener[this.listeners.length + 1]));
                    }
                }
                if (!this.running) {
                    assert ((!this.finished) && (!this.idsLoaded));
                    this.running = true;

                    this.pendingIds.add(FolderRef.ROOT);
                    this.unsyncedIds.add(FolderRef.ROOT);

                    requestIds();

                    checkCompletion();
                }
            }
        }
        if (immediateListener != null) {
            immediateListener.onComplete(this.state, false);
        }
    }

    /**
     * When the version differs or the session is stale, update runs if syncState is newer or stale
     * is set, and finished is returned; otherwise the result is true only once both phases are
     * done.
     */
    public boolean isCurrent(SyncState syncState) {
        if ((this.state.getVersion() != syncState.getVersion()) || (this.stale)) {
            synchronized (this) {
                if ((syncState.getVersion() > this.state.getVersion()) || (this.stale)) {
                    update(syncState);
                }
                return this.finished;
            }
        }
        if ((this.idsLoaded) && (this.finished)) {
            return true;
        }
        return false;
    }

    private volatile boolean idsLoaded;
    volatile SyncData lastResponse;

    /**
     * Adds the ids to unsyncedIds and drops the ROOT placeholder, then fetches each id under the
     * state's id with an AddCallback.
     */
    final synchronized void fetchGroup(CacheOwner cacheOwner, Collection ids, SyncData response) {
        if (ids != null) {
            synchronized (this) {
                Iterator idIterator = ids.iterator();
                while (idIterator.hasNext()) {
                    FolderRef id = (FolderRef) idIterator.next();
                    this.unsyncedIds.add(id);
                }
                this.unsyncedIds.remove(FolderRef.ROOT);
                // With no ids at all, no answer comes to check completion.
                checkCompletion();
            }
            Iterator idIterator = ids.iterator();
            while (idIterator.hasNext()) {
                FolderRef id = (FolderRef) idIterator.next();
                cacheOwner.fetch(response, new Asn1Reader(this.state.getId(), id),
                        new AddCallback(this));
            }
        }
    }

    /**
     * Skipped once idsLoaded is set; the response goes to SyncResponseHandler.
     */
    private synchronized void requestIds() {
        if (!this.idsLoaded) {
            this.state.getCacheOwner().fetch(null, new Asn1Reader(this.state.getOwnerId(), this.state.getRootId()),
                    new SyncResponseHandler(this));
        }
    }

    /**
     * Phase two: ids under field code 73 go into pendingIds, ROOT is dropped, and each id is
     * fetched with a LoadCallback.
     */
    private void fetchPending(CacheOwner cacheOwner, SyncData response) {
        Collection ids = response.getFields().getIds((byte) 73);
        if (ids != null) {
            synchronized (this) {
                Iterator idIterator = ids.iterator();
                while (idIterator.hasNext()) {
                    FolderRef id = (FolderRef) idIterator.next();
                    this.pendingIds.add(id);
                }
                this.pendingIds.remove(FolderRef.ROOT);
                checkCompletion();
            }
            Iterator idIterator = ids.iterator();
            while (idIterator.hasNext()) {
                FolderRef id = (FolderRef) idIterator.next();
                cacheOwner.fetch(response, new Asn1Reader(this.state.getId(), id),
                        new LoadCallback(this));
            }
        }
    }

    /**
     * A created accessor moves from pendingIds to detachedIds and is attached to the registry with
     * this session as its listener, so finishing also waits for its onDetached.
     */
    final synchronized void onCreated(AccessorRef accessor) {
        this.detachedIds.add(accessor.getId());

        AppContext.getInstance().getRegistry().attach(accessor, this);
        this.pendingIds.remove(accessor.getId());
        checkCompletion();
    }

    final synchronized void onAcknowledged(Failure failure) {
        assert (failure.getId() != null);
        this.pendingIds.remove(failure.getId());
        checkCompletion();
    }

    /**
     * Applies the removal to the registry and counts the removed id as synced.
     */
    private synchronized void onDeleted(Removal removal) {
        AppContext.getInstance().getRegistry().applyRemoval(removal);
        this.unsyncedIds.remove(removal.getId());
        checkCompletion();
    }

    final synchronized void onCompleted(Failure failure) {
        assert (failure.getId() != null);
        this.unsyncedIds.remove(failure.getId());
        checkCompletion();
    }

    /**
     * The container's code-72 ids are added before its own id is removed, so unsyncedIds cannot
     * empty between the two steps and start phase two early.
     */
    final void fetchDeferred(Container container) {
        List ids = container.getFields().getIds((byte) 72);
        synchronized (this) {
            Iterator itr = ids.iterator();
            while (itr.hasNext()) {
                FolderRef id = (FolderRef) itr.next();
                this.unsyncedIds.add(id);
            }
        }
        Iterator itr = ids.iterator();
        while (itr.hasNext()) {
            FolderRef id = (FolderRef) itr.next();
            container.getCacheOwner().fetch(container,
                    new Asn1Reader(container.getOwnerId(), id), new ChildCallback(this));
        }
        synchronized (this) {
            this.unsyncedIds.remove(container.getId());
            checkCompletion();
        }
    }

    final synchronized void onResolved(Failure failure) {
        assert (failure.getId() != null);
        this.unsyncedIds.remove(failure.getId());
        checkCompletion();
    }

    /**
     * When unsyncedIds empties, idsLoaded is set and, with a last response, fetchPending starts
     * phase two and calls back in; without one, the same call may go on to finish.
     */
    final synchronized void checkCompletion() {
        if (!this.idsLoaded && this.unsyncedIds.isEmpty()) {
            this.idsLoaded = true;
            if (this.lastResponse != null) {
                fetchPending(this.state.getCacheOwner(), this.lastResponse);
                return;
            }
        }
        if ((this.idsLoaded) && (!this.finished)
                && (this.pendingIds.isEmpty())
                && (this.detachedIds.isEmpty())) {
            this.finished = true;
            this.running = false;
            notifyListeners();
        }
    }

    /**
     * Wakes threads waiting on this session's monitor, then schedules a NotifyTask on
     * Timers.shared with a delay of 500, carrying the queued listeners and current state, and
     * clears the queue so each listener is notified once.
     */
    private synchronized void notifyListeners() {
        notifyAll();
        if (this.listeners != null) {
            ResponseListener[] queuedListeners = this.listeners;
            SyncState currentState = this.state;
            Timers.shared.schedule(500, new NotifyTask(this, queuedListeners,
                    currentState));
            this.listeners = null;
        }
    }

    /**
     * Sets stale only for a response newer than the last recorded one, or when none has been
     * recorded; onLoaded clears it.
     */
    public void markStale(SyncData response) {
        if ((!this.stale)
                && (this.lastResponse == null || response.getVersion() > this.lastResponse.getVersion())) {
            this.stale = true;
        }
    }

    /**
     * Applies only to a newer version, or to a stale session, that has already started. It resets
     * the phase flags, invalidates the registry entry for the new id and restarts through enqueue
     * with no listener, while queued listeners stay queued.
     */
    public synchronized void update(SyncState newState) {
        if (((this.stale) || (newState.getVersion() > this.state.getVersion()))
                && ((this.idsLoaded) || (this.finished) || (this.running))) {
            this.state = newState;
            this.running = false;
            this.idsLoaded = false;
            this.finished = false;
            AppContext.getInstance().getRegistry().invalidate(newState.getId());
            enqueue(newState, null);
        }
    }

    @Override
    public synchronized void onDetached(FolderRef id) {
        this.detachedIds.remove(id);
        checkCompletion();
    }
}
