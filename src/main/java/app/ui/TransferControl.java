package app.ui;

/**
 * Pauses and resumes the uploads of the client: while they are paused, the upload throttle of the
 * cache holds the upload queue, and the uploads wait in it.
 */
public class TransferControl {

	private volatile boolean paused;

	public void pause() {
		paused = true;
		setPause(true);
	}

	public void resume() {
		paused = false;
		setPause(false);
	}

	public boolean isPaused() {
		return paused;
	}

	private void setPause(boolean pause) {
		AppContext.getService(UploadCache.class).getWriteThroughput().setPause(pause);
		for (Object request : AppContext.getServices().getUploadQueue().getRequests()) {
			((DownloadRequest) request).setState(pause ? DownloadState.RESTING : DownloadState.RUNNING);
		}
	}
}
