/*
 * Checked exception type that declares no fields or constructors of its own.
 */
package app.ui;

public class CacheException extends Exception {
}
