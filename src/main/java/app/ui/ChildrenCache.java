/*
 * Caches the children root for one request key and serves it to lookups while it is complete and
 * current. update starts an asynchronous root load, and CacheRootListener then either caches the
 * root at once or loads each child key through CacheChildListener, counting replies until all are
 * in. The lookup methods return the cached root, rethrow a stored failure, or fall back to the
 * services' context.
 */
package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildrenCache implements CacheOwner {

    private static final Logger log = LoggerFactory.getLogger(ChildrenCache.class);

    private final DirectoryNode source;
    /**
     * Key of the request whose root is cached; lookups for any other key bypass the cache.
     */
    private Asn1Reader currentKey;
    ChildrenRoot cachedRoot;
    ChildrenRoot latestRoot;
    Set pendingChildren;
    /**
     * Replies still awaited before latestRoot may become cachedRoot: -1 until an update runs, and
     * 0 after a request without a target.
     */
    int pendingCount = -1;
    /**
     * Last consolidation stamp seen, where -1 means none yet, so the first root always takes the
     * child-loading path. For example, stamp 7 with 3 keys gives pendingCount 3 and three child
     * loads.
     */
    int lastVersion = -1;
    Failure error;

    public ChildrenCache(DirectoryNode source) {
        log.debug(source.toString());
        this.source = source;
    }

    @Override
    public void update(LoadRequest request) {
        log.debug("Updating: " + source + ";" + request);

        if (request.hasTarget()) {
            synchronized (this) {
                currentKey = new Asn1Reader(request.getContainerRef(), request.getTargetRef());
            }
            this.loadChildren(request, this.currentKey, new CacheRootListener(this));
        } else {
            synchronized (this) {
                pendingCount = 0;
            }
        }
    }

    final void refreshChildren(Index newChildRoot) {
        Set iter;

        synchronized (this) {
            iter = pendingChildren;
        }
        // Iterates outside the lock, since CacheChildListener replies synchronize on this cache.
        for (Iterator i = iter.iterator(); i.hasNext();) {
            FolderRef ci = (FolderRef) i.next();
            this.loadChildren(newChildRoot, new Asn1Reader(newChildRoot.getContainerRef(), ci), new CacheChildListener(this));
        }
    }

    @SneakyThrows
    private ChildrenRoot lookupCached(Asn1Reader request) {
        Index newRoot = null;
        Index oldRoot = null;
        synchronized (this) {
            if (this.error != null) {
                throw this.error;
            }
            // If the cached root is for the same key and its latest version carries a new stamp,
            // the old root is still returned while the changed children reload. Otherwise the
            // latest version replaces the cached root and is returned.
            if (this.cachedRoot != null && request.equals(this.currentKey)) {
                oldRoot = (Index) this.cachedRoot;
                newRoot = (Index) this.cachedRoot.getLatest();
                if (newRoot.getConsolidationStamp() != oldRoot.getConsolidationStamp()) {
                    this.latestRoot = newRoot;
                    this.pendingChildren = new HashSet(newRoot.keys());
                } else {
                    this.cachedRoot = newRoot;
                    return newRoot;
                }
            } else {
                return null;
            }
        }
        refreshChildren(newRoot);
        return oldRoot;
    }

    @Override
    public ChildrenRoot getChildrenRoot(Asn1Reader request) {
        ChildrenRoot cached = lookupCached(request);
        if (cached != null) {
            log.debug("reading childrenRoot from cache: " + this.source);
            return cached;
        }
        return this.source.getServices().getContext().getChildrenRoot(request);
    }

    @Override
    public ChildrenRoot loadChildrenRoot(Target target, Asn1Reader request) {
        ChildrenRoot cached = lookupCached(request);
        if (cached != null) {
            log.debug("reading childrenRoot from cache: " + this.source);
            return cached;
        }
        return this.source.getServices().getContext().loadChildrenRoot(target, request);
    }

    @Override
    public void loadChildren(Target target, Asn1Reader request, Entity owner) {
        this.source.getServices().getContext().loadChildren(target, request, owner);
    }

    @Override
    public ChildrenRoot loadChildrenRoot(Target target, Asn1Reader request, boolean level) {
        // A true level skips the cache and always asks the context.
        if (!level) {
            ChildrenRoot cached = lookupCached(request);
            if (cached != null) {
                log.debug("reading childrenRoot from cache: " + this.source);
                return cached;
            }
        }
        return this.source.getServices().getContext().loadChildrenRoot(target, request, level);
    }
}
