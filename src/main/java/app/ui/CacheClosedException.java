/*
 * Checked exception with no message that DelayedCache.poll throws once the cache is closed.
 */
package app.ui;

public class CacheClosedException extends Exception {
}
