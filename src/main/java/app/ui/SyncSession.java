package app.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * One sync run in two phases. Phase one loads ids until unsyncedIds is empty and then sets
 * idsLoaded. Phase two fetches items until pendingIds and detachedIds are both empty and then sets
 * finished. Queued listeners are notified once finished.
 */
public class SyncSession implements SyncListener {
    private final Set detachedIds;
    private boolean disposed;
    private volatile boolean finished;
    volatile SyncState state;
    volatile boolean stale;
    final Set pendingIds;
    private ResponseListener[] listeners;
    final Set unsyncedIds;

    public SyncSession(SyncState paramSyncState) {
        this.disposed = false;
        this.running = false;
        this.finished = false;
        this.idsLoaded = false;
        this.state = paramSyncState;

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
     * If the session is already complete for this state, the listener is called at once with
     * (state, false). Otherwise it is queued and a run is started unless one is running.
     */
    public void enqueue(SyncState paramSyncState, ResponseListener paramResponseListener) {
        ResponseListener localResponseListener = null;
        synchronized (this) {
            // isCurrent may call update, which calls enqueue again. This works because the monitor
            // is reentrant.
            if (isCurrent(paramSyncState)) {
                localResponseListener = paramResponseListener;
            } else {
                if (paramResponseListener != null) {
                    if (this.listeners == null) {
                        this.listeners = new ResponseListener[]{paramResponseListener};
                    } else {
                        // Appends into a new array one longer, so an array already handed to a
                        // NotifyTask is not changed.
                        this.listeners = ((ResponseListener[]) ArrayUtils
                                .append(this.listeners, paramResponseListener, new ResponseListener[this.listeners.length + 1]));
                    }
                }
                if (!this.running) {
                    // A new run needs both phase flags cleared. update clears them before it
                    // re-enqueues.
                    assert ((!this.finished) && (!this.idsLoaded));
                    this.running = true;

                    // ROOT seeds both sets, so neither phase can complete before the root response
                    // or its error arrives.
                    this.pendingIds.add(FolderRef.ROOT);
                    this.unsyncedIds.add(FolderRef.ROOT);

                    requestIds();

                    checkCompletion();
                }
            }
        }
        if (localResponseListener != null) {
            localResponseListener.onComplete(this.state, false);
        }
    }

    public boolean isCurrent(SyncState paramSyncState) {
        // The fast path reads volatile fields without the lock. On a version mismatch or stale
        // flag it rechecks under the lock. Only a newer version or a stale flag triggers update;
        // an older state just gets the finished flag.
        if ((this.state.getVersion() != paramSyncState.getVersion()) || (this.stale)) {
            synchronized (this) {
                if ((paramSyncState.getVersion() > this.state.getVersion()) || (this.stale)) {
                    update(paramSyncState);
                }
                return this.finished;
            }
        }
        // For the same version, the session counts as current only once both phases are done.
        if ((this.idsLoaded) && (this.finished)) {
            return true;
        }
        return false;
    }

    private volatile boolean idsLoaded;
    volatile SyncData lastResponse;

    /**
     * The ids are added before any fetch is issued, and ROOT is removed only after that. This
     * keeps unsyncedIds from going empty early.
     */
    final synchronized void fetchGroup(CacheOwner paramCacheOwner, Collection paramCollection, SyncData paramSyncData) {
        if (paramCollection != null) {
            synchronized (this) {
                Iterator localIterator = paramCollection.iterator();
                while (localIterator.hasNext()) {
                    FolderRef localSavedPosition = (FolderRef) localIterator.next();
                    this.unsyncedIds.add(localSavedPosition);
                }
                this.unsyncedIds.remove(FolderRef.ROOT);
                // With no ids at all, no answer comes to check completion.
                checkCompletion();
            }
            Iterator idIterator = paramCollection.iterator();
            while (idIterator.hasNext()) {
                FolderRef localSavedPosition = (FolderRef) idIterator.next();
                paramCacheOwner.fetch(paramSyncData, new Asn1Reader(this.state.getId(), localSavedPosition),
                        new AddCallback(this));
            }
        }
    }

    /**
     * The root fetch is answered through SyncResponseHandler, which feeds fetchGroup or onError.
     */
    private synchronized void requestIds() {
        if (!this.idsLoaded) {
            this.state.getCacheOwner().fetch(null, new Asn1Reader(this.state.getOwnerId(), this.state.getRootId()),
                    new SyncResponseHandler(this));
        }
    }

    private void fetchPending(CacheOwner paramCacheOwner, SyncData paramSyncData) {
        // Phase-two ids come from field 73 of the last root response. As in fetchGroup, the ids
        // are added before ROOT is removed.
        Collection localCollection = paramSyncData.getFields().getIds((byte) 73);
        if (localCollection != null) {
            synchronized (this) {
                Iterator localIterator = localCollection.iterator();
                while (localIterator.hasNext()) {
                    FolderRef localSavedPosition = (FolderRef) localIterator.next();
                    this.pendingIds.add(localSavedPosition);
                }
                this.pendingIds.remove(FolderRef.ROOT);
                checkCompletion();
            }
            Iterator idIterator = localCollection.iterator();
            while (idIterator.hasNext()) {
                FolderRef localSavedPosition = (FolderRef) idIterator.next();
                paramCacheOwner.fetch(paramSyncData, new Asn1Reader(this.state.getId(), localSavedPosition),
                        new LoadCallback(this));
            }
        }
    }

    final synchronized void onCreated(AccessorRef paramAccessorRef) {
        // The id enters detachedIds before it leaves pendingIds, so finishing also waits for
        // onDetached.
        this.detachedIds.add(paramAccessorRef.getId());

        AppContext.getInstance().getRegistry().attach(paramAccessorRef, this);
        this.pendingIds.remove(paramAccessorRef.getId());
        checkCompletion();
    }

    final synchronized void onAcknowledged(Failure paramFailure) {
        assert (paramFailure.getId() != null);
        this.pendingIds.remove(paramFailure.getId());
        checkCompletion();
    }

    private synchronized void onDeleted(Removal paramRemoval) {
        AppContext.getInstance().getRegistry().applyRemoval(paramRemoval);
        this.unsyncedIds.remove(paramRemoval.getId());
        checkCompletion();
    }

    final synchronized void onCompleted(Failure paramFailure) {
        assert (paramFailure.getId() != null);
        this.unsyncedIds.remove(paramFailure.getId());
        checkCompletion();
    }

    final void fetchDeferred(Container paramContainer) {
        // Child ids from field 72 are added and fetched first. The container's own id is removed
        // afterwards, so the set cannot go empty between the two steps.
        List ids = paramContainer.getFields().getIds((byte) 72);
        synchronized (this) {
            Iterator itr = ids.iterator();
            while (itr.hasNext()) {
                FolderRef localSavedPosition = (FolderRef) itr.next();
                this.unsyncedIds.add(localSavedPosition);
            }
        }
        Iterator itr = ids.iterator();
        while (itr.hasNext()) {
            FolderRef localSavedPosition = (FolderRef) itr.next();
            paramContainer.getCacheOwner().fetch(paramContainer,
                    new Asn1Reader(paramContainer.getOwnerId(), localSavedPosition), new ChildCallback(this));
        }
        synchronized (this) {
            this.unsyncedIds.remove(paramContainer.getId());
            checkCompletion();
        }
    }

    final synchronized void onResolved(Failure paramFailure) {
        assert (paramFailure.getId() != null);
        this.unsyncedIds.remove(paramFailure.getId());
        checkCompletion();
    }

    /**
     * Phase one ending starts the phase-two fetch and returns. Finishing is checked on a later
     * call, once those fetches answer.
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
            // running is cleared so that a later update can restart the session.
            this.running = false;
            notifyListeners();
        }
    }

    private synchronized void notifyListeners() {
        // Wakes any threads waiting on this monitor. Listeners run from the timer with the array
        // and state captured here.
        notifyAll();
        if (this.listeners != null) {
            ResponseListener[] arrayOfDownloadListener = this.listeners;
            SyncState localSyncState = this.state;
            Timers.shared.schedule(500, new NotifyTask(this, arrayOfDownloadListener,
                    localSyncState));
            this.listeners = null;
        }
    }

    /**
     * Only a response newer than the last one marks the session stale. The flag is cleared again
     * when the next root response loads.
     */
    public void markStale(SyncData paramSyncData) {
        if ((!this.stale)
                && (this.lastResponse == null || paramSyncData.getVersion() > this.lastResponse.getVersion())) {
            this.stale = true;
        }
    }

    public synchronized void update(SyncState paramSyncState) {
        // Restarts only for a newer or stale state, and only if a run has started. The registry
        // entry is invalidated before the new run is queued.
        if (((this.stale) || (paramSyncState.getVersion() > this.state.getVersion()))
                && ((this.idsLoaded) || (this.finished) || (this.running))) {
            this.state = paramSyncState;
            this.running = false;
            this.idsLoaded = false;
            this.finished = false;
            AppContext.getInstance().getRegistry().invalidate(paramSyncState.getId());
            enqueue(paramSyncState, null);
        }
    }

    @Override
    public synchronized void onDetached(FolderRef paramSavedPosition) {
        this.detachedIds.remove(paramSavedPosition);
        checkCompletion();
    }
}
