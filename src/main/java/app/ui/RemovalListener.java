/*
 * Follows removal of one relative path. On completion the path leaves the owner's sync pool and
 * the error listener gets a null error for it. Any failure is reported against the path.
 */
package app.ui;

class RemovalListener implements SyncCallback {
    final SyncTask owner;
    private final String relativePath;

    RemovalListener(SyncTask owner, String relativePath) {
        this.owner = owner;
        this.relativePath = relativePath;
    }

    public void onError(SyncJob syncJob, BackupException e) {
        owner.reportError(relativePath, e);
    }

    public void onComplete(SyncJob syncJob) {
        try {
            owner.getSyncPool().remove(relativePath);
            owner.notifyErrorListener(relativePath, null);
        } catch (CloseReason e) {
            owner.reportError(relativePath, e);
        }
    }
}
