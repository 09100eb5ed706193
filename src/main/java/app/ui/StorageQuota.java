/*
 * Two kinds of storage quota value: total and free.
 */
package app.ui;

enum StorageQuota {
	TOTAL, FREE
}
