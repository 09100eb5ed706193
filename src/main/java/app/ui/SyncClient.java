package app.ui;

/**
 * What a sync loads its records through.
 */
public interface SyncClient {

	CacheOwner getCacheOwner();
}
