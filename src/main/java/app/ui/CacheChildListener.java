/*
 * Counts down a ChildrenCache's pending child loads. When the last one answers, it promotes the
 * latest root to the cached root and clears any stored error.
 */
package app.ui;

class CacheChildListener implements Entity {

    final ChildrenCache owner;

    CacheChildListener(ChildrenCache owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(ChildrenRoot childRoot) {
        onUpdate(childRoot);
    }

    @Override
    public void onError(Failure fail) {
        onUpdate(null);
    }

    public void onUpdate(ChildrenRoot childRoot) {
        synchronized (this.owner) {
            // Only folders in the pending set, or failed replies, count; each reply lowers pendingCount by one.
            if (childRoot == null || this.owner.pendingChildren.contains(childRoot.getFolderRef())) {
                ChildrenCache opc = this.owner;
                int length = opc.pendingCount - 1;
                opc.pendingCount = length;
                // For example, with 2 pending, a matching result leaves 1 and a later error leaves
                // 0, which promotes latestRoot.
                if (length == 0) {
                    this.owner.cachedRoot = this.owner.latestRoot;
                    this.owner.error = null;
                }
            }
        }
    }
}
