/*
 * Listener callback that reports progress as an index and an offset.
 */
package app.ui;

public interface ProgressListener2 extends Listener {
	void onProgress(int index, long offset);
}
