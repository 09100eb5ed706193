/*
 * Interface that receives progress updates and turns pausing on or off.
 */
package app.ui;

public interface UploadControl {
	void onProgress(Progress status);

	void setPause(boolean paused);
}
