/*
 * Receives the root reply a ChildrenCache asked for and decides whether it can be cached at once
 * or must wait for its children. An unchanged consolidation stamp makes it the cached root
 * directly. A new stamp is recorded, every key is marked pending, and those children start
 * loading.
 */
package app.ui;

import java.util.HashSet;

class CacheRootListener implements Entity {

    final ChildrenCache owner;

    CacheRootListener(ChildrenCache owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(ChildrenRoot childRoot) {
        onUpdate(childRoot);
    }

    @Override
    public void onError(Failure fail) {
        synchronized (this) {
            // The cache's lookups rethrow this stored failure until a later promotion clears it.
            this.owner.error = fail;
        }
    }

    public void onUpdate(ChildrenRoot newChildRoot) {
        Index child = null;

        child = (Index) newChildRoot;
        synchronized (this) {
            this.owner.latestRoot = child;
            if (!(this.owner.lastVersion < 0 || child.getConsolidationStamp() != this.owner.lastVersion)) {
                this.owner.cachedRoot = child;
                this.owner.error = null;
            } else {
                this.owner.lastVersion = child.getConsolidationStamp();
                this.owner.pendingChildren = new HashSet(child.keys());
                this.owner.pendingCount = this.owner.pendingChildren.size();
                if (this.owner.pendingCount == 0) {
                    this.owner.cachedRoot = this.owner.latestRoot;
                }
            }
        }
        if (this.owner.pendingCount > 0) {
            this.owner.refreshChildren(child);
        }
    }
}
