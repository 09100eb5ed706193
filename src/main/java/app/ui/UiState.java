package app.ui;

/**
 * What the client is busy with, for the window to show: a mode number (7 while items are removed).
 */
public class UiState {
	private volatile int mode;

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}
}
